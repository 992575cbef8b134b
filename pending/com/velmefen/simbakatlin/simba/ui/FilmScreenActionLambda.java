/*
 * Binds one FilmController and, on its no-argument invoke, forwards it to one of thirty
 * single-argument screen actions chosen by variant, returning that action's result. Cases run in
 * blocks by helper: 0 and 1 menu, 2 and 3 playlist detail, 4 to 10 playlists, 11 profile playlist,
 * 12 and 13 profile, 14 public list, 15 public lists, 16 ranking, 17 and 18 saved, 19 to 21
 * search, 22 series, 23 to 26 slider, 27 social components, and 28 onward social settings.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmScreenActionLambda
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;

    /**
     * variant is not range-checked; out-of-range values are accepted and end in the default
     * branch.
     */
    public FilmScreenActionLambda(FilmController filmController, int variant) {
        this.variant = variant;
        this.controller = filmController;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return FilmMenuScreenKt.closeMenu(this.controller);
            case 1:
                return FilmMenuScreenKt.openProfile(this.controller);
            case 2:
                return FilmPlaylistDetailScreenKt.deleteSelectedPlaylistAction(this.controller);
            case 3:
                return FilmPlaylistDetailScreenKt.navigateBack(this.controller);
            case 4:
                // Cases 4 to 10 each call a different FilmPlaylistsScreenKt method, so renumbering
                // one case means updating every place that builds that variant.
                return FilmPlaylistsScreenKt.dismissCreatePlaylistAction(this.controller);
            case 5:
                return FilmPlaylistsScreenKt.dismissCreatePlaylistFromCancel(this.controller);
            case 6:
                return FilmPlaylistsScreenKt.showCreatePlaylistFromTopBar(this.controller);
            case 7:
                return FilmPlaylistsScreenKt.dismissAddToPlaylist(this.controller);
            case 8:
                return FilmPlaylistsScreenKt.navigateBack(this.controller);
            case 9:
                return FilmPlaylistsScreenKt.confirmCreatePlaylist(this.controller);
            case 10:
                return FilmPlaylistsScreenKt.showCreatePlaylistFromSheet(this.controller);
            case 11:
                return FilmProfilePlaylistScreenKt.goBack(this.controller);
            case 12:
                return FilmProfileScreenKt.profileRetry(this.controller);
            case 13:
                return FilmProfileScreenKt.onBackClick(this.controller);
            case 14:
                return FilmPublicListScreenKt.goBack(this.controller);
            case 15:
                return FilmPublicListsScreenKt.navigateBack(this.controller);
            case 16:
                return FilmRankingScreenKt.navigateBack(this.controller);
            case 17:
                return FilmSavedScreenKt.navigateBack(this.controller);
            case 18:
                return FilmSavedScreenKt.clearAllSaved(this.controller);
            case 19:
                return FilmSearchScreenKt.clearRecentSearches(this.controller);
            case 20:
                return FilmSearchScreenKt.navigateBack(this.controller);
            case 21:
                return FilmSearchScreenKt.submitSearch(this.controller);
            case 22:
                return FilmSeriesScreenKt.onFilmSeriesBack(this.controller);
            case 23:
                return FilmSimbaSliderKt.openSlide(this.controller);
            case 24:
                return FilmSimbaSliderKt.previousSlide(this.controller);
            case 25:
                return FilmSimbaSliderKt.nextSlide(this.controller);
            case 26:
                return FilmSimbaSliderKt.playSlide(this.controller);
            case 27:
                return FilmSocialComponentsKt.openCommentsAction(this.controller);
            case 28:
                return FilmSocialSettingsScreenKt.subscribeFromPaywallLink(this.controller);
            // Reached by 29 and every unlisted value; only 28 reaches subscribeFromPaywallLink.
            default:
                return FilmSocialSettingsScreenKt.subscribeFromPaywallButton(this.controller);
        }
    }
}
