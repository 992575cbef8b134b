/*
 * Adapts a G_2 state into one-argument callbacks. Variant 0 treats the argument as a J_2 for
 * playerDisposableEffect, and every other variant treats it as an Android Context for
 * createPlayerView.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.J_2;

import android.content.Context;

import X2.G_2;

import i4.c_2;

// Shared lambda class; variant selects the body.
public final class PlayerContextFunction implements c_2 {
    public final int variant;
    public final G_2 state;

    public PlayerContextFunction(G_2 state, int variant) {
        this.variant = variant;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0:
                // A wrong argument type for the chosen variant throws ClassCastException here.
                return FilmPlayerScreenKt.playerDisposableEffect(this.state, (J_2) obj);
            default:
                return FilmPlayerScreenKt.createPlayerView(this.state, (Context) obj);
        }
    }
}
