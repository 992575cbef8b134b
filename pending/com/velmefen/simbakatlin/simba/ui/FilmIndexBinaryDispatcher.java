/*
 * Routes a two-argument invoke(composer, flags) call to one of thirty screen or section functions,
 * chosen by the stored kind. Every branch passes the same four values: the stored controller, the
 * stored changed value, the composer cast to Z.o_2 and the flags unboxed from a Number. Kinds 0 to
 * 28 each have their own branch. Every other value, including 29 and any negative number, falls to
 * the tweets screen. All fields are final, so one instance always dispatches to the same target.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmIndexBinaryDispatcher implements i4.e_2 {
    public final FilmController controller;
    /**
     * Passed as the second argument of every target; unlike flags, it is fixed when the instance
     * is built and does not change between calls.
     */
    public final int changed;
    // Selects which wrapped lambda body runs.
    public final int kind;

    /**
     * kind is the last argument even though it is the first field set, so callers must pass
     * controller, changed and then the selector.
     */
    public FilmIndexBinaryDispatcher(FilmController filmController, int changed, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        int kind = this.kind;
        FilmController filmController = this.controller;
        int changed = this.changed;
        // Both casts run before the switch, so a composerArg that is not a Z.o_2, or flags that is
        // null or not a Number, throws whatever the kind is.
        Z.o_2 composer = (Z.o_2) composerArg;
        // For example, an Integer 3 passed as flags becomes intValue 3 and is handed on as the
        // last argument of the chosen target.
        int intValue = ((Number) flags).intValue();
        switch (kind) {
            case 0:
                // Each branch copies composer into a fresh local, but the copy is the same
                // reference, so every target gets the composer object passed to invoke.
                Z.o_2 composer2 = composer;
                return FilmProfileScreenKt.recomposeProfileScreen(filmController, changed, composer2, intValue);
            case 1:
                Z.o_2 composer3 = composer;
                return FilmPublicListScreenKt.recomposePublicListScreen(filmController, changed, composer3, intValue);
            case 2:
                Z.o_2 composer4 = composer;
                return FilmPublicListsScreenKt.recomposePublicListsScreen(filmController, changed, composer4, intValue);
            case 3:
                Z.o_2 composer5 = composer;
                return FilmRankingScreenKt.recomposeRankingScreen(filmController, changed, composer5, intValue);
            case 4:
                Z.o_2 composer6 = composer;
                return FilmSavedScreenKt.recomposeSavedScreen(filmController, changed, composer6, intValue);
            case 5:
                Z.o_2 composer7 = composer;
                // Kinds 5 and 6 both target FilmSearchScreenKt, one for the screen and one for its
                // results.
                return FilmSearchScreenKt.recomposeSearchScreen(filmController, changed, composer7, intValue);
            case 6:
                Z.o_2 composer8 = composer;
                return FilmSearchScreenKt.recomposeSearchResults(filmController, changed, composer8, intValue);
            case 7:
                Z.o_2 composer9 = composer;
                return FilmSeriesScreenKt.recomposeSeriesScreen(filmController, changed, composer9, intValue);
            case 8:
                Z.o_2 composer10 = composer;
                // Kinds 8 through 16 all go to FilmSimbaSliderKt, with one function per part.
                // Renumbering any of them changes which part a stored kind redraws.
                return FilmSimbaSliderKt.recomposeSimbaSlider(filmController, changed, composer10, intValue);
            case 9:
                Z.o_2 composer11 = composer;
                return FilmSimbaSliderKt.recomposeSliderPage(filmController, changed, composer11, intValue);
            case 10:
                Z.o_2 composer12 = composer;
                return FilmSimbaSliderKt.recomposeSliderBackdrop(filmController, changed, composer12, intValue);
            case 11:
                Z.o_2 composer13 = composer;
                return FilmSimbaSliderKt.recomposeSliderPoster(filmController, changed, composer13, intValue);
            case 12:
                Z.o_2 composer14 = composer;
                return FilmSimbaSliderKt.recomposeSliderTitle(filmController, changed, composer14, intValue);
            case 13:
                Z.o_2 composer15 = composer;
                return FilmSimbaSliderKt.recomposeSliderInfo(filmController, changed, composer15, intValue);
            case 14:
                Z.o_2 composer16 = composer;
                return FilmSimbaSliderKt.recomposeSliderButtons(filmController, changed, composer16, intValue);
            case 15:
                Z.o_2 composer17 = composer;
                return FilmSimbaSliderKt.recomposeSliderIndicator(filmController, changed, composer17, intValue);
            case 16:
                Z.o_2 composer18 = composer;
                return FilmSimbaSliderKt.recomposeSliderOverlay(filmController, changed, composer18, intValue);
            case 17:
                Z.o_2 composer19 = composer;
                // Kinds 17 and 18 share FilmSocialSettingsScreenKt.
                return FilmSocialSettingsScreenKt.showFilmSocialSettings(filmController, changed, composer19, intValue);
            case 18:
                Z.o_2 composer20 = composer;
                return FilmSocialSettingsScreenKt.renderSocialServerStatus(filmController, changed, composer20, intValue);
            case 19:
                Z.o_2 composer21 = composer;
                // Kinds 19 through 25 all go to FilmStoriesKt, covering both the viewer and the
                // create sheet.
                return FilmStoriesKt.storyViewerRefresh(filmController, changed, composer21, intValue);
            case 20:
                Z.o_2 composer22 = composer;
                return FilmStoriesKt.storyViewerRetain(filmController, changed, composer22, intValue);
            case 21:
                Z.o_2 composer23 = composer;
                return FilmStoriesKt.showStoriesRail(filmController, changed, composer23, intValue);
            case 22:
                Z.o_2 composer24 = composer;
                return FilmStoriesKt.storyViewerUpdate(filmController, changed, composer24, intValue);
            case 23:
                Z.o_2 composer25 = composer;
                return FilmStoriesKt.storyViewerRecompose(filmController, changed, composer25, intValue);
            case 24:
                Z.o_2 composer26 = composer;
                return FilmStoriesKt.storyCreateSheetHost(filmController, changed, composer26, intValue);
            case 25:
                Z.o_2 composer27 = composer;
                return FilmStoriesKt.recomposeStoryCreateSheet(filmController, changed, composer27, intValue);
            case 26:
                Z.o_2 composer28 = composer;
                return FilmSupportKt.supportDialogRecompose(filmController, changed, composer28, intValue);
            case 27:
                Z.o_2 composer29 = composer;
                return FilmTopContentScreenKt.recomposeTopContentScreen(filmController, changed, composer29, intValue);
            case 28:
                Z.o_2 composer30 = composer;
                return FilmTrendSectionsKt.recomposeTrendAllScreen(filmController, changed, composer30, intValue);
            default:
                Z.o_2 composer31 = composer;
                // Reached by kind 29 and by any out-of-range value, negative numbers included.
                return FilmTweetsScreenKt.recomposeTweetsScreen(filmController, changed, composer31, intValue);
        }
    }
}
