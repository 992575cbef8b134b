/*
 * Binds a FilmController to a SimbaGenre and, on invoke(), forwards both to the browse screen
 * helper h or the home screen helper r0.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaGenre;

public final class FilmGenreLambda implements i4.a {
    public final int variant;
    public final FilmController controller;
    public final SimbaGenre genre;

    public FilmGenreLambda(FilmController filmController, SimbaGenre simbaGenre, int i) {
        this.variant = i;
        this.controller = filmController;
        this.genre = simbaGenre;
    }

    @Override // i4.a
    public final Object invoke() {
        // Only the exact value 0 selects the browse helper, and every other variant goes to the
        // home screen.
        switch (variant) {
            case 0: {
                return FilmBrowseScreenKt.h(controller, genre);
            }
            default: {
                return FilmHomeScreenKt.r0(controller, genre);
            }
        }
    }
}
