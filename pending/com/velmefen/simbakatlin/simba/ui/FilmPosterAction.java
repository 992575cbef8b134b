/*
 * Runs one of four screen methods on the captured controller and poster when invoked with no
 * arguments, with the method chosen by the fixed index.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmPosterAction implements i4.a {
    public final int index;
    public final FilmController controller;
    public final SimbaPoster poster;

    public FilmPosterAction(FilmController controller, SimbaPoster poster, int index) {
        this.index = index;
        this.controller = controller;
        this.poster = poster;
    }

    @Override // i4.a
    public final Object invoke() {
        // Indices 0 and 1 reach FilmDetailScreenKt's lambda$6 and lambda$7, index 2 reaches
        // FilmHomeScreenKt's lambda$3, and 3 or any other value reaches its lambda$4.
        return switch (index) {
            case 0 -> FilmDetailScreenKt.lambda$6(controller, poster);
            case 1 -> FilmDetailScreenKt.lambda$7(controller, poster);
            case 2 -> FilmHomeScreenKt.lambda$3(controller, poster);
            default -> FilmHomeScreenKt.lambda$4(controller, poster);
        };
    }
}
