/*
 * Holds a label and an action and forwards both, with the two invoke arguments, to a
 * FilmPlayerScreenKt item function. The constructor that built the instance decides which
 * function.
 */
package com.velmefen.simbakatlin.simba.player;

import y0.f_2;

/**
 * Composable lambda object; {@code kind} selects which body runs.
 */
public final class PlayerLabelComposable implements i4.e_2 {
    public final Object action;
    public final String label;
    public final int kind;

    /**
     * Sets kind 0, so invoke passes the label first and the action cast back to i4.c_2.
     */
    public PlayerLabelComposable(i4.c_2 action, String label) {
        this.kind = 0;
        this.label = label;
        this.action = action;
    }

    /**
     * Sets kind 1, so invoke calls playerLabelItem with the action cast to f_2 first and the label
     * second.
     */
    public PlayerLabelComposable(f_2 action, String label) {
        this.kind = 1;
        this.action = action;
        this.label = label;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return FilmPlayerScreenKt.PlayerSettingsItem(this.label, (i4.c_2) this.action, (Z.o_2) p1, (Integer) p2);
            default:
                return FilmPlayerScreenKt.playerLabelItem((f_2) this.action, this.label, (Z.o_2) p1, (Integer) p2);
        }
    }
}
