/*
 * Binds a FilmController and a Z.e0_2 state and, on its two-argument invoke, calls either
 * createPlaylistDialog or addToPlaylistSheet. It passes them with the two invoke arguments cast to
 * Z.o_2 and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmPlaylistsLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;
    public final Z.e0_2 state;

    public FilmPlaylistsLambda(FilmController filmController, Z.e0_2 state, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Only 0 selects createPlaylistDialog; every other value, not just 1, renders
        // addToPlaylistSheet.
        if (this.variant != 0) {
            return FilmPlaylistsScreenKt.addToPlaylistSheet(this.controller, this.state, (Z.o_2) composer, (Integer) changed);
        }
        return FilmPlaylistsScreenKt.createPlaylistDialog(this.controller, this.state, (Z.o_2) composer, (Integer) changed);
    }
}
