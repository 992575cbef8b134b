/*
 * Binds a FilmController, an action and a number and, on its two-argument invoke, renders one of
 * four dialogs or sheets chosen by variant. The two invoke arguments are appended cast to Z.o_2
 * and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmPartyProfileLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;
    public final i4.a action;
    public final int number;

    public FilmPartyProfileLambda(FilmController filmController, i4.a action, int number, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.action = action;
        this.number = number;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        if (i == 0) {
            return FilmPartyBrowseDialogKt.renderPartyBrowseDialog(this.controller, this.action, this.number, (Z.o_2) composer, (Integer) changed);
        } else if (i == 1) {
            return FilmProfileExtrasKt.extrasDialog(this.controller, this.action, this.number, (Z.o_2) composer, (Integer) changed);
        } else if (i != 2) {
            return FilmThemePickerDialogKt.themePickerDialog(this.controller, this.action, this.number, (Z.o_2) composer, (Integer) changed);
        } else {
            return FilmProfileExtrasKt.extrasSheet(this.controller, this.action, this.number, (Z.o_2) composer, (Integer) changed);
        }
    }
}
