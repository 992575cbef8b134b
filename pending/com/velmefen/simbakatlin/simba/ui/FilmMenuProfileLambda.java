/*
 * Binds a FilmController and a Z.e0_2 state and, through its three-argument method a, calls either
 * settingsRows or extrasRowContent. It passes the scope and the two trailing arguments cast to
 * Z.o_2 and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmMenuProfileLambda
        implements i4.f_2 {
    // Selects which of the merged lambda bodies a runs.
    public final int variant;
    public final FilmController controller;
    public final Z.e0_2 state;

    public FilmMenuProfileLambda(FilmController filmController, Z.e0_2 state, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.state = state;
    }

    @Override
    public final Object a(Object scope, Object composer, Object changed) {
        // The scope is cast to x.I_2 for any nonzero variant and to z.b_2 for 0, so the scope
        // passed in must match the chosen variant.
        if (this.variant != 0) {
            return FilmProfileExtrasKt.extrasRowContent(this.controller, this.state, (x.I_2) scope, (Z.o_2) composer, (Integer) changed);
        }
        return FilmMenuScreenKt.settingsRows(this.controller, this.state, (z.b_2) scope, (Z.o_2) composer, (Integer) changed);
    }
}
