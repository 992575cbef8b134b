/*
 * Binds a controller and two strings so that a no-argument invoke() passes them to the
 * detail-screen action for kind 0 or the home-screen action for any other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmTextNullaryLambda implements i4.a {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final FilmController controller;
    public final String first;
    public final String second;

    /**
     * Both strings reach either target in the same positions, and being the same type, a swap by
     * the caller would go undetected.
     */
    public FilmTextNullaryLambda(FilmController filmController, String first, String second, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        FilmController filmController = this.controller;
        String second = this.second;
        String first = this.first;
        switch (kind) {
            case 0:
                return FilmDetailScreenKt.onDetailAction(filmController, first, second);
            default:
                // Every non-zero kind, negatives included, runs the home-screen action.
                return FilmHomeScreenKt.onHomeAction(filmController, first, second);
        }
    }
}
