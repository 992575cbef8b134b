/*
 * Captures a callback and a value so that a later no-argument call can pass both to a
 * FilmPlayerScreenKt selection function. The variant decides both the function and the type the
 * value is expected to have.
 */
package com.velmefen.simbakatlin.simba.player;

import i4.a;

import i4.c_2;

// Shared no-argument lambda class; variant selects the body.
public final class SubtitleThunk implements a {
    public final int variant;
    public final c_2 callback;
    public final Object value;

    /**
     * The value must be a SubtitleFontOption for variant 0 and a String otherwise, and the cast
     * happens only on invoke.
     */
    public SubtitleThunk(int variant, c_2 callback, Object value) {
        this.variant = variant;
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                {
                    SubtitleFontOption value = (SubtitleFontOption) this.value;
                    return FilmPlayerScreenKt.selectSubtitleFont(this.callback, value);
                }
            default:
                // A null value passes the String cast and reaches resetSelectionValue.
                return FilmPlayerScreenKt.resetSelectionValue(this.callback, (String) this.value);
        }
    }
}
