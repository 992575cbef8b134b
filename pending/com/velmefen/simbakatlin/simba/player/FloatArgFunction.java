/*
 * Unboxes a Float argument and passes it, together with a target chosen by the variant, to one of
 * two FilmPlayerScreenKt functions.
 */
package com.velmefen.simbakatlin.simba.player;

import L1.W_2;

import i4.c_2;

// Shared lambda class; variant selects the body.
public final class FloatArgFunction implements c_2 {
    public final int variant;
    public final Object target;

    /**
     * The target must be a c_2 for variant 0 and a W_2 for any other variant.
     */
    public FloatArgFunction(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        int variant = this.variant;
        // Unboxing happens before dispatch, so a null argument throws for every variant.
        float floatValue = (Float) obj;
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.mediaOptionItem((c_2) this.target, floatValue);
            default:
                return FilmPlayerScreenKt.bottomSubtitlePanel((W_2) this.target, floatValue);
        }
    }
}
