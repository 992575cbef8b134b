/*
 * Binds one FilmController and, on its no-argument invoke, forwards it to one of thirty
 * single-argument actions selected by variant, returning that action's result. Cases are grouped
 * by helper: 0 to 6 call FilmComponentsKt, 7 to 12 FilmContentReviewsScreenKt, 13 to 25
 * FilmDetailScreenKt, 26 FilmDevicesScreenKt, and 27 onward FilmDownloadModeSheetKt. Nothing but
 * the controller is stored, so repeated invokes repeat the same call.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class ControllerAction
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;

    /**
     * variant is not range-checked; a value outside 0 to 29 is accepted here and handled later by
     * the default branch.
     */
    public ControllerAction(FilmController filmController, int variant) {
        this.variant = variant;
        this.controller = filmController;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return FilmComponentsKt.dismissEpisodeSheet(this.controller);
            case 1:
                return FilmComponentsKt.episodePlayerSheetPrimary(this.controller);
            case 2:
                return FilmComponentsKt.closeEpisodePlayerSheet(this.controller);
            case 3:
                return FilmComponentsKt.episodePlayerSheetSecondary(this.controller);
            case 4:
                return FilmComponentsKt.episodeSelectAction(this.controller);
            case 5:
                return FilmComponentsKt.episodeRetryAction(this.controller);
            case 6:
                return FilmComponentsKt.subscriptionNoticeConfirmAction(this.controller);
            case 7:
                return FilmContentReviewsScreenKt.goBack(this.controller);
            case 8:
                return FilmContentReviewsScreenKt.selectReviewsTab(this.controller);
            case 9:
                return FilmContentReviewsScreenKt.selectTweetsTab(this.controller);
            case 10:
                return FilmContentReviewsScreenKt.loadMoreReviews(this.controller);
            case 11:
                return FilmContentReviewsScreenKt.loadTweets(this.controller);
            case 12:
                return FilmContentReviewsScreenKt.loadReviews(this.controller);
            case 13:
                // This navigateBack belongs to FilmDetailScreenKt and is a different method from
                // FilmDevicesScreenKt.navigateBack at case 26.
                return FilmDetailScreenKt.navigateBack(this.controller);
            case 14:
                return FilmDetailScreenKt.playFilm(this.controller);
            case 15:
                return FilmDetailScreenKt.toggleSaved(this.controller);
            case 16:
                return FilmDetailScreenKt.shareFilm(this.controller);
            case 17:
                return FilmDetailScreenKt.openTrailer(this.controller);
            case 18:
                return FilmDetailScreenKt.addToPlaylist(this.controller);
            case 19:
                return FilmDetailScreenKt.downloadFilm(this.controller);
            case 20:
                return FilmDetailScreenKt.openReviews(this.controller);
            case 21:
                return FilmDetailScreenKt.openComments(this.controller);
            case 22:
                return FilmDetailScreenKt.reportIssue(this.controller);
            case 23:
                return FilmDetailScreenKt.seriesEpisodeAction(this.controller);
            case 24:
                return FilmDetailScreenKt.dismissDialog(this.controller);
            case 25:
                return FilmDetailScreenKt.retryLoad(this.controller);
            case 26:
                return FilmDevicesScreenKt.navigateBack(this.controller);
            case 27:
                return FilmDownloadModeSheetKt.dismissSheet(this.controller);
            case 28:
                return FilmDownloadModeSheetKt.selectInternalMode(this.controller);
            // Reached by 29 and by any unlisted value, such as 30 or -1, so a wrong variant runs
            // selectIdmMode instead of throwing.
            default:
                return FilmDownloadModeSheetKt.selectIdmMode(this.controller);
        }
    }
}
