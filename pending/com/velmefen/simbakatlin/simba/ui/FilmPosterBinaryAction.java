/*
 * Captures a controller, a poster, a flag, a callback and a changed value. On a two-argument
 * invoke(composer, flags), it passes them to one of two detail-screen functions. The callback is
 * stored as T3.c_2 and cast per branch: to i4.c_2 for kind 0, or to i4.a for any other kind. The
 * caller must therefore supply a callback that fits its kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmPosterBinaryAction implements i4.e_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final FilmController controller;
    public final SimbaPoster poster;
    public final boolean flag;
    public final T3.c_2 callback;
    public final int changed;

    /**
     * kind is the last argument even though it is the first field set.
     */
    public FilmPosterBinaryAction(FilmController filmController, SimbaPoster simbaPoster, boolean flag, T3.c_2 callback, int changed, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.poster = simbaPoster;
        this.flag = flag;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        int kind = this.kind;
        FilmController filmController = this.controller;
        T3.c_2 callback = this.callback;
        boolean flag = this.flag;
        SimbaPoster simbaPoster = this.poster;
        Z.o_2 composer = (Z.o_2) composerArg;
        // The composer and flags casts run before the switch, so an argument of the wrong type
        // fails for either kind.
        int intValue = ((Number) flags).intValue();
        switch (kind) {
            case 0:
                Z.o_2 composer2 = composer;
                return FilmDetailScreenKt.recomposeDetailOptions(filmController, simbaPoster, flag, (i4.c_2) callback, this.changed, composer2, intValue);
            // Any kind other than 0, negative values included, takes this branch and needs an i4.a
            // callback.
            default:
                Z.o_2 composer3 = composer;
                return FilmDetailScreenKt.moreSheet(filmController, simbaPoster, flag, (i4.a) callback, this.changed, composer3, intValue);
        }
    }
}
