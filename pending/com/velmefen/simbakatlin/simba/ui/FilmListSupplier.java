/*
 * On a no-argument call, returns the result of a static method applied to the captured controller
 * and c0_2 value. Index 0 picks FilmPlaylistsScreenKt and any other index picks FilmSavedScreenKt,
 * the same split FilmPlaylistAction uses.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.c0_2;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmListSupplier implements i4.a {
    public final int index;
    public final FilmController controller;
    public final c0_2 state;

    public FilmListSupplier(FilmController controller, c0_2 state, int index) {
        this.index = index;
        this.controller = controller;
        this.state = state;
    }

    @Override // i4.a
    public final Object invoke() {
        return switch (index) {
            case 0 -> FilmPlaylistsScreenKt.lambda$0(controller, state);
            default -> FilmSavedScreenKt.lambda$0(controller, state);
        };
    }
}
