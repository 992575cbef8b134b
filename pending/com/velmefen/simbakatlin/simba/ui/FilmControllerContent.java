/*
 * Holds a FilmController and a case number. Its two-argument invoke casts the first argument to
 * o_2, unboxes the second from Integer, and hands both with the controller to one of eight
 * functions across FilmComponentsKt, FilmDownloadSettingsScreenKt, FilmPlaylistsScreenKt and
 * FilmSeriesScreenKt, returning that function's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import Z.o_2;

import i4.e_2;

public final class FilmControllerContent implements e_2 {
    public final int kind;
    public final FilmController controller;

    public FilmControllerContent(FilmController filmController, int kind) {
        this.kind = kind;
        this.controller = filmController;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.kind;
        // Both conversions run before the switch, so a wrong-typed or null argument fails for
        // every kind, not only for some.
        o_2 composer = (o_2) composerObject;
        int intValue = ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                return FilmComponentsKt.Z(this.controller, composer, intValue);
            case 1:
                return FilmComponentsKt.d0(this.controller, composer, intValue);
            case 2:
                return FilmComponentsKt.o(this.controller, composer, intValue);
            case 3:
                return FilmDownloadSettingsScreenKt.l(this.controller, composer, intValue);
            case 4:
                return FilmDownloadSettingsScreenKt.a(this.controller, composer, intValue);
            case 5:
                return FilmDownloadSettingsScreenKt.n(this.controller, composer, intValue);
            case 6:
                return FilmPlaylistsScreenKt.s(this.controller, composer, intValue);
            // Covers kind 7 and any other unmatched value, including negatives.
            default:
                return FilmSeriesScreenKt.c(this.controller, composer, intValue);
        }
    }
}
