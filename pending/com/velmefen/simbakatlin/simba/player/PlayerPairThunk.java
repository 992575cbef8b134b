/*
 * Holds two e0_2 values and, when invoked with no arguments, passes both in the same order to one
 * of three FilmPlayerScreenKt functions chosen by the variant.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.e0_2;

import i4.a;

// Shared no-argument lambda class; variant selects the body.
public final class PlayerPairThunk implements a {
    public final int variant;
    public final e0_2 first;
    public final e0_2 second;

    /**
     * Order matters because first and second are passed by position, so swapping them at
     * construction swaps them in every call.
     */
    public PlayerPairThunk(e0_2 first, e0_2 second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.acquireWindow(this.first, this.second);
            case 1:
                return FilmPlayerScreenKt.togglePanels(this.first, this.second);
            // Variants other than 0 and 1 close the panels.
            default:
                return FilmPlayerScreenKt.closePanels(this.first, this.second);
        }
    }
}
