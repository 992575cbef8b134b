/*
 * Binds a social controller to one of thirty no-argument actions selected by kind, so that
 * invoke() can run that action later with no arguments. Every branch passes the same stored
 * controller and returns whatever its target returns. Kinds 0 to 28 each have a branch. Any other
 * kind runs the top-content movie selection.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

public final class FilmNullaryDispatcher implements i4.a {
    public final FilmSocialController controller;
    // Selects which wrapped lambda body runs.
    public final int kind;

    /**
     * The argument order is controller then kind, the reverse of the order in which the fields are
     * assigned.
     */
    public FilmNullaryDispatcher(FilmSocialController filmSocialController, int kind) {
        this.kind = kind;
        this.controller = filmSocialController;
    }

    @Override
    public final Object invoke() {
        // Read once into a local; the field is final, so every branch sees the controller given at
        // construction.
        FilmSocialController filmSocialController = this.controller;
        switch (this.kind) {
            case 0:
                // Kinds 0 to 2 go to the AI sheet.
                return FilmAiSheetKt.closeAiAction(filmSocialController);
            case 1:
                return FilmAiSheetKt.clearAiAction(filmSocialController);
            case 2:
                return FilmAiSheetKt.dismissAiAction(filmSocialController);
            case 3:
                // Kinds 3 to 5 go to the comments screen.
                return FilmCommentsScreenKt.loadFirstPage(filmSocialController);
            case 4:
                return FilmCommentsScreenKt.toggleSpoilerSetting(filmSocialController);
            case 5:
                return FilmCommentsScreenKt.clearReplyTarget(filmSocialController);
            case 6:
                // Kinds 6 and 7 load movie and serie rankings respectively.
                return FilmExtraRankingsScreensKt.loadMovieRankings(filmSocialController);
            case 7:
                return FilmExtraRankingsScreensKt.loadSerieRankings(filmSocialController);
            case 8:
                // Kinds 8 to 13 each go to a different screen's function: two for home, then
                // profile extras, profile, public list and public lists.
                return FilmHomeScreenKt.onHomeRefresh(filmSocialController);
            case 9:
                return FilmHomeScreenKt.onHomeDismiss(filmSocialController);
            case 10:
                return FilmProfileExtrasKt.onProfileExtrasDismiss(filmSocialController);
            case 11:
                return FilmProfileScreenKt.onProfileRefresh(filmSocialController);
            case 12:
                return FilmPublicListScreenKt.onPublicListRefresh(filmSocialController);
            case 13:
                return FilmPublicListsScreenKt.clearSearchQuery(filmSocialController);
            case 14:
                // Kinds 14 to 21 all go to FilmSocialSettingsScreenKt. Kinds 14 to 17 call the
                // sign-in, profile and library functions, and 18 to 21 the four server functions.
                return FilmSocialSettingsScreenKt.signIn(filmSocialController);
            case 15:
                return FilmSocialSettingsScreenKt.refreshProfile(filmSocialController);
            case 16:
                return FilmSocialSettingsScreenKt.pushLibraryNow(filmSocialController);
            case 17:
                return FilmSocialSettingsScreenKt.pullLibraryNow(filmSocialController);
            case 18:
                return FilmSocialSettingsScreenKt.testServer(filmSocialController);
            case 19:
                return FilmSocialSettingsScreenKt.saveServer(filmSocialController);
            case 20:
                return FilmSocialSettingsScreenKt.refreshServer(filmSocialController);
            case 21:
                return FilmSocialSettingsScreenKt.clearServer(filmSocialController);
            case 22:
                // Kinds 22 to 28 all go to FilmStoriesKt.
                return FilmStoriesKt.onCloseStoryViewer(filmSocialController);
            case 23:
                return FilmStoriesKt.onPreviousStory(filmSocialController);
            case 24:
                return FilmStoriesKt.onNextStory(filmSocialController);
            case 25:
                return FilmStoriesKt.onOpenStoryPicker(filmSocialController);
            case 26:
                return FilmStoriesKt.onDismissStoryCreate(filmSocialController);
            case 27:
                return FilmStoriesKt.onDismissStoryViewer(filmSocialController);
            case 28:
                return FilmStoriesKt.onCloseStoryCreateClick(filmSocialController);
            default:
                // Reached by kind 29 and by any out-of-range value, including negatives.
                return FilmTopContentScreenKt.selectMovieKind(filmSocialController);
        }
    }
}
