/*
 * Wraps a FilmController and a screen state so that one no-argument callback type can serve home,
 * playlist and profile actions. invoke() passes both to the screen function that selector picks
 * and returns its result. All fields are set once in the constructor, so an instance's target
 * never changes.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmNavigationInvoker implements i4.a {
    public final FilmController controller;

    public final Z.e0_2 state;

    // Chooses which screen callback this lambda runs.
    public final int selector;

    public FilmNavigationInvoker(FilmController filmController, Z.e0_2 screenState, int i) {
        this.selector = i;
        this.controller = filmController;
        this.state = screenState;
    }

    @Override
    public final Object invoke() {
        // Selectors 0, 1 and 2 map to the home, playlist and profile-section functions; any other
        // value, including negatives, falls through to profileStateAction.
        switch (this.selector) {
            case 0: {
                FilmController filmController = this.controller;
                return FilmHomeScreenKt.homeStateAction(filmController, this.state);
            }
            case 1: {
                FilmController filmController = this.controller;
                return FilmPlaylistsScreenKt.createPlaylistIfNamed(filmController, this.state);
            }
            case 2: {
                FilmController filmController = this.controller;
                return FilmProfileScreenKt.profileSectionAction(filmController, this.state);
            }
            default: {
                FilmController filmController = this.controller;
                return FilmProfileScreenKt.profileStateAction(filmController, this.state);
            }
        }
    }
}
