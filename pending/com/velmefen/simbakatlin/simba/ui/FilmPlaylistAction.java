/*
 * Forwards a one-argument call to FilmPlaylistsScreenKt or FilmSavedScreenKt, passing the captured
 * controller, c0_2 and e0_2 values ahead of the argument.
 */
package com.velmefen.simbakatlin.simba.ui;

import A.F_2;
import Z.c0_2;
import Z.e0_2;

import com.velmefen.simbakatlin.simba.FilmController;

import i4.c_2;
import z.n_2;

public final class FilmPlaylistAction implements c_2 {
    public final int index;
    public final FilmController controller;
    public final e0_2 scope;
    public final c0_2 state;

    public FilmPlaylistAction(FilmController controller, c0_2 state, e0_2 scope, int index) {
        this.index = index;
        this.controller = controller;
        this.state = state;
        this.scope = scope;
    }

    @Override // i4.c_2
    public final Object invoke(Object obj) {
        // Index 0 casts the argument to n_2 for the playlists target, and any other index casts it
        // to F_2 for the saved target, so the argument's type must follow the index.
        return switch (index) {
            case 0 -> FilmPlaylistsScreenKt.lambda$1(controller, state, scope, (n_2) obj);
            default -> FilmSavedScreenKt.lambda$1(controller, state, scope, (F_2) obj);
        };
    }
}
