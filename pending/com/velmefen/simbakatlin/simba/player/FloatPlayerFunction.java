/*
 * Captures a float and a callback so that a later call with a composer and an Integer can render
 * sliderRow with them.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.o_2;

import i4.c_2;

import i4.e_2;

public final class FloatPlayerFunction implements e_2 {
    public final float amount;
    public final c_2 callback;

    public FloatPlayerFunction(c_2 callback, float amount) {
        // The amount is fixed at construction, so each invoke renders with the same value.
        this.amount = amount;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        o_2 composer = (o_2) obj;
        int intValue = (Integer) obj2;
        return FilmPlayerScreenKt.sliderRow(this.amount, this.callback, composer, intValue);
    }
}
