/*
 * Binds a FilmController and a Z.e0_2 state. On its one-argument invoke it passes both, with the
 * argument, to either buildMenuContent or onPlaylistKeyboardAction.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmPlaylistMenuLambda
        implements i4.c_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;
    public final Z.e0_2 state;

    public FilmPlaylistMenuLambda(FilmController filmController, Z.e0_2 state, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.state = state;
    }

    @Override
    public final Object invoke(Object scope) {
        // The argument is cast to G.Z_2 for any nonzero variant and to z.n_2 for 0. The caller
        // must pass the matching type, or the cast throws ClassCastException.
        if (this.variant != 0) {
            return FilmPlaylistsScreenKt.onPlaylistKeyboardAction(this.controller, this.state, (G.Z_2) scope);
        }
        return FilmMenuScreenKt.buildMenuContent(this.controller, this.state, (z.n_2) scope);
    }
}
