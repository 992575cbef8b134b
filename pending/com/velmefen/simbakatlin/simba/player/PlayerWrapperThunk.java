/*
 * Holds one W_2 state and, when invoked with no arguments, passes it to onPlaybackChange for
 * variant 0 or to togglePlayPause for any other variant.
 */
package com.velmefen.simbakatlin.simba.player;

import L1.W_2;

import i4.a;

// Shared no-argument lambda class; variant selects the body.
public final class PlayerWrapperThunk implements a {
    public final int variant;
    public final W_2 state;

    public PlayerWrapperThunk(W_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.onPlaybackChange(this.state);
            default:
                return FilmPlayerScreenKt.togglePlayPause(this.state);
        }
    }
}
