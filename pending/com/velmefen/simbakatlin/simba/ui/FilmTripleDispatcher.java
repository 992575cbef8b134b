/*
 * Holds one text. On a three-argument a(receiver, composer, changed), it passes that text, the
 * cast receiver, the composer and the unboxed changed value to one of four content functions
 * chosen by kind. The required receiver type varies: z.b_2 for kind 0, b0_2 for kind 2, and i4.e_2
 * for kind 1 and for every value outside 0 to 2.
 */
package com.velmefen.simbakatlin.simba.ui;

import x.b0_2;

public final class FilmTripleDispatcher implements i4.f_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final String text;

    public FilmTripleDispatcher(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final Object a(Object receiver, Object composer, Object changed) {
        String text = this.text;
        int kind = this.kind;
        // The receiver and composer casts happen inside each branch, so the receiver must match
        // the type the selected kind expects.
        switch (kind) {
            case 0:
                return FilmAiSheetKt.aiButtonLabel(text, (z.b_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 1:
                return FilmCommentsScreenKt.commentsInputDecoration(text, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 2:
                return FilmComponentsKt.emptyStateContent(text, (b0_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            default:
                // Any kind other than 0, 1 or 2 reaches here and needs an i4.e_2 receiver.
                return FilmSearchScreenKt.renderSearchFieldContainer(text, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
        }
    }
}
