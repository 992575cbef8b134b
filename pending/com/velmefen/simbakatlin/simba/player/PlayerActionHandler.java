/*
 * Forwards one argument to one of four static FilmPlayerScreenKt functions, together with the
 * captured value and scope. The constructor fixes kind, so each instance sends every call to the
 * same target.
 */
package com.velmefen.simbakatlin.simba.player;

import L1.W_2;

import Z.e0_2;

/**
 * One-argument lambda object; {@code kind} selects which body runs.
 */
public final class PlayerActionHandler implements i4.c_2 {
    public final Object value;
    public final e0_2 scope;
    public final int kind;

    public PlayerActionHandler(Object value, e0_2 scope, int kind) {
        this.kind = kind;
        this.value = value;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return FilmPlayerScreenKt.onSliderChanged((i4.c_2) this.value, this.scope, (Float) p1);
            case 1:
                return FilmPlayerScreenKt.onNamedSelection((i4.c_2) this.value, this.scope, (String) p1);
            case 2:
                return FilmPlayerScreenKt.subtitleOptionRow((i4.c_2) this.value, this.scope, (String) p1);
            // Any kind other than 0, 1 or 2 comes here. Value must then be a W_2 and the argument
            // an X2.G_2, or the casts throw ClassCastException.
            default:
                return FilmPlayerScreenKt.bindFontSelection((W_2) this.value, this.scope, (X2.G_2) p1);
        }
    }
}
