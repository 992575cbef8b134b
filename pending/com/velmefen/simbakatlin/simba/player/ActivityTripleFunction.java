/*
 * Wraps one of two three-argument bodies behind interface f_2 and holds an untyped target whose
 * real type depends on the variant.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.e0_2;

import Z.o_2;

import o.y_2;

import i4.f_2;

// Shared three-argument lambda class; variant selects the body.
public final class ActivityTripleFunction implements f_2 {
    public final int variant;
    public final Object target;

    /**
     * The caller must pair variant 0 with a FilmPlayerActivity target and any other variant with
     * an e0_2 target. A mismatch throws ClassCastException inside a, not here.
     */
    public ActivityTripleFunction(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        switch (variant) {
            case 0:
                {
                    // Variant 0 unboxes all three arguments as Integers and passes them in order
                    // to onTimeSelected, so a null argument throws.
                    int intValue = (Integer) obj;
                    int intValue2 = (Integer) obj2;
                    int intValue3 = (Integer) obj3;
                    return FilmPlayerActivity.onTimeSelected((FilmPlayerActivity) this.target, intValue, intValue2, intValue3);
                }
            default:
                {
                    // Other variants expect a y_2 scope, an o_2 composer and an Integer, in that
                    // order.
                    y_2 scope = (y_2) obj;
                    o_2 composer = (o_2) obj2;
                    int intValue = (Integer) obj3;
                    return FilmPlayerScreenKt.animatedOverlay((e0_2) this.target, scope, composer, intValue);
                }
        }
    }
}
