/*
 * Routes a single argument, together with the held e0_2 options, to one of two handlers. Variant 0
 * expects a b_2 event for toggleControlsVisibility, and every other variant expects a Boolean for
 * onVisibilityChanged.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.e0_2;

import i4.c_2;

import r0.b_2;

// Shared lambda class; variant selects the body.
public final class PlayerStateMapper implements c_2 {
    public final int variant;
    public final e0_2 options;

    public PlayerStateMapper(e0_2 options, int variant) {
        this.variant = variant;
        this.options = options;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt$FilmPlayerScreen$8$3$1.toggleControlsVisibility(this.options, (b_2) obj);
            default:
                {
                    // Unboxing throws if the argument is null or not a Boolean.
                    boolean booleanValue = (Boolean) obj;
                    return FilmPlayerScreenKt.onVisibilityChanged(this.options, booleanValue);
                }
        }
    }
}
