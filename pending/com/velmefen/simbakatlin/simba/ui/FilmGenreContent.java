/*
 * Pairs a FilmController with a SimbaGenre and runs one of two FilmHomeScreenKt functions from its
 * three-argument method a, with the controller passed before the genre in both calls.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaGenre;

import i4.f_2;

import z.b_2;

import Z.o_2;

public final class FilmGenreContent implements f_2 {
    public final int kind;
    public final FilmController controller;
    public final SimbaGenre genre;

    /**
     * Argument order selects the case: controller first gives kind 1 (u0), genre first gives kind
     * 0 (Z), so swapping the arguments at a call site changes which function runs without a
     * compile error.
     */
    public FilmGenreContent(FilmController filmController, SimbaGenre simbaGenre) {
        this.kind = 1;
        this.controller = filmController;
        this.genre = simbaGenre;
    }

    @Override
    public final Object a(Object receiver, Object composerObject, Object changedObject) {
        int kind = this.kind;
        // The receiver is cast to b_2 before the switch for both kinds.
        b_2 layoutScope = (b_2) receiver;
        o_2 composer = (o_2) composerObject;
        int intValue = ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                return FilmHomeScreenKt.Z(this.controller, this.genre, layoutScope, composer, intValue);
            default:
                return FilmHomeScreenKt.u0(this.controller, this.genre, layoutScope, composer, intValue);
        }
    }

    public FilmGenreContent(SimbaGenre simbaGenre, FilmController filmController) {
        this.kind = 0;
        this.genre = simbaGenre;
        this.controller = filmController;
    }
}
