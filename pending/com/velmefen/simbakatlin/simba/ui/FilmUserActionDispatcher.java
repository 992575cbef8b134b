/*
 * Pairs a captured U state with a FilmController as a no-argument action. When run, it passes both
 * to the state handler of the actors, browse, collections or search screen, chosen by variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import A.U;
import i4.a;

/** No-argument action lambda over a captured state and controller; {@code variant} selects the screen. */
public final class FilmUserActionDispatcher implements a {
    public final int variant;
    public final U state;
    public final FilmController controller;

    public FilmUserActionDispatcher(U state, FilmController filmController, int variant) {
        this.variant = variant;
        this.state = state;
        this.controller = filmController;
    }

    @Override // i4.a
    public final Object invoke() {
        // Only 0, 1 and 2 are matched explicitly, so 3 and any other value, including negatives,
        // run the search handler.
        switch (this.variant) {
            case 0:
                return FilmActorsScreenKt.onActorsStateAction(this.state, this.controller);
            case 1:
                return FilmBrowseScreenKt.onBrowseStateAction(this.state, this.controller);
            case 2:
                return FilmCollectionsScreenKt.onCollectionsStateAction(this.state, this.controller);
            default:
                return FilmSearchScreenKt.onSearchStateAction(this.state, this.controller);
        }
    }
}
