/*
 * Wraps a c_2 callback into four no-argument actions. invoke passes the callback to
 * resetSelection, selectOff or selectAuto, or to selectDefault for any variant above 2 or below 0.
 */
package com.velmefen.simbakatlin.simba.player;

import i4.a;

import i4.c_2;

// Shared no-argument lambda class; variant selects the body.
public final class StateThunkWrapper implements a {
    public final int variant;
    public final c_2 callback;

    public StateThunkWrapper(c_2 callback, int variant) {
        this.variant = variant;
        // The callback is the only captured value, so all four actions receive the same callback
        // object.
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.resetSelection(this.callback);
            case 1:
                return FilmPlayerScreenKt.selectOff(this.callback);
            case 2:
                return FilmPlayerScreenKt.selectAuto(this.callback);
            default:
                return FilmPlayerScreenKt.selectDefault(this.callback);
        }
    }
}
