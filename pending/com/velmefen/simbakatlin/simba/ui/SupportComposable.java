/*
 * Captures a FilmController, a text value and a Z.e0_2 state and forwards them, with the two
 * invoke arguments cast to Z.o_2 and Integer. Kind 0 sends them to the support message content and
 * any other kind to the support dialog content.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

/**
 * Composable lambda object; {@code kind} selects which body runs.
 */
public final class SupportComposable implements i4.e_2 {
    public final FilmController controller;
    public final String text;
    public final Z.e0_2 state;
    public final int kind;

    public SupportComposable(FilmController controller, String text, Z.e0_2 state, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.text = text;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return FilmSupportKt.supportMessageContent(this.controller, this.text, this.state, (Z.o_2) p1, (Integer) p2);
            default:
                return FilmSupportKt.supportDialogContent(this.controller, this.text, this.state, (Z.o_2) p1, (Integer) p2);
        }
    }
}
