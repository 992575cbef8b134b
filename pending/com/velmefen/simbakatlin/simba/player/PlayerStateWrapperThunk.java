/*
 * Pairs a W_2 state with e0_2 options and, when invoked, passes both to bindWatchPartyToState for
 * variant 0 or to syncPlaybackState for every other variant, returning the result.
 */
package com.velmefen.simbakatlin.simba.player;

import L1.W_2;

import Z.e0_2;

import i4.a;

// Shared no-argument lambda class; variant selects the body.
public final class PlayerStateWrapperThunk implements a {
    public final int variant;
    public final W_2 state;
    public final e0_2 options;

    /**
     * State comes before options both here and in each call.
     */
    public PlayerStateWrapperThunk(W_2 state, e0_2 options, int variant) {
        this.variant = variant;
        this.state = state;
        this.options = options;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.bindWatchPartyToState(this.state, this.options);
            default:
                return FilmPlayerScreenKt.syncPlaybackState(this.state, this.options);
        }
    }
}
