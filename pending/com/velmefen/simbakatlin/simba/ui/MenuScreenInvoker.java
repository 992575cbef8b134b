/*
 * Gives the menu, home and live screens a single no-argument callback type over a FilmController.
 * The constructor records a selector, and invoke() dispatches on it to one of thirty screen
 * functions and returns their result. Selectors 0 to 4 go to home screen actions, 5 and 6 to the
 * live screen, and 7 onward to menu entries. The numbering is the only link between a call site
 * and its action, so callers and this switch must agree on it.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class MenuScreenInvoker implements i4.a {
    // Chooses which screen callback this lambda runs.
    public final int selector;
    public final FilmController controller;

    public MenuScreenInvoker(FilmController controller, int i) {
        this.selector = i;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        // Each case forwards the same controller, and nothing here reads or changes state, so
        // every call to invoke() simply calls the target again.
        switch (this.selector) {
            case 0:
                return FilmHomeScreenKt.homeOpenAction(this.controller);
            case 1:
                return FilmHomeScreenKt.onHomeMenuClick(this.controller);
            case 2:
                return FilmHomeScreenKt.homeRowAction(this.controller);
            case 3:
                return FilmHomeScreenKt.onHomeSearchClick(this.controller);
            case 4:
                return FilmHomeScreenKt.onHomeRefreshClick(this.controller);
            // Between the home and menu groups, only 5 and 6 reach FilmLiveScreenKt.
            case 5:
                return FilmLiveScreenKt.goBack(this.controller);
            case 6:
                return FilmLiveScreenKt.loadLiveChannels(this.controller);
            case 7:
                return FilmMenuScreenKt.subscribePaywallClick(this.controller);
            case 8:
                return FilmMenuScreenKt.storiesClick(this.controller);
            case 9:
                return FilmMenuScreenKt.tweetsClick(this.controller);
            case 10:
                return FilmMenuScreenKt.backClick(this.controller);
            case 11:
                return FilmMenuScreenKt.myProfileClick(this.controller);
            case 12:
                return FilmMenuScreenKt.subscribeClick(this.controller);
            case 13:
                return FilmMenuScreenKt.rankingClick(this.controller);
            case 14:
                return FilmMenuScreenKt.actorRankingClick(this.controller);
            case 15:
                return FilmMenuScreenKt.logoutClick(this.controller);
            case 16:
                return FilmMenuScreenKt.contentRankingClick(this.controller);
            case 17:
                return FilmMenuScreenKt.toggleThemeClick(this.controller);
            case 18:
                return FilmMenuScreenKt.downloadSettingsClick(this.controller);
            case 19:
                return FilmMenuScreenKt.devicesClick(this.controller);
            case 20:
                return FilmMenuScreenKt.supportClick(this.controller);
            case 21:
                return FilmMenuScreenKt.savedClick(this.controller);
            case 22:
                return FilmMenuScreenKt.watchedClick(this.controller);
            case 23:
                return FilmMenuScreenKt.downloadsClick(this.controller);
            case 24:
                return FilmMenuScreenKt.playlistsClick(this.controller);
            case 25:
                return FilmMenuScreenKt.historyClick(this.controller);
            case 26:
                return FilmMenuScreenKt.moviesClick(this.controller);
            case 27:
                return FilmMenuScreenKt.seriesClick(this.controller);
            case 28:
                return FilmMenuScreenKt.categoriesClick(this.controller);
            // Selector 29, and every value past 28 or below 0, opens actorsClick, so an
            // out-of-range selector becomes the actors entry instead of failing.
            default:
                return FilmMenuScreenKt.actorsClick(this.controller);
        }
    }
}
