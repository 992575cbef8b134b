/*
 * Lets one class stand in for thirty composable screen or section functions that all take the same
 * inputs. A FilmController and a changed value are fixed at construction, and a composer and an
 * integer flags value are supplied on each call. invoke unboxes the flags, switches on the variant
 * and forwards all four values, in the same order, to the chosen function, returning its result.
 * Adding a screen means adding a case before the default branch, since the default already owns
 * the last one.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import Z.o_2;
import i4.e_2;

/** Two-argument content lambda that recomposes a screen; {@code variant} selects the screen. */
public final class FilmIndexedScreenDispatcher implements e_2 {
    /**
     * Values 0 to 28 each pick a function, and every other value falls through to
     * RecomposeFilmProfileScreen, so 29, 50 or -1 all render the profile screen.
     */
    public final int variant;
    public final FilmController controller;
    /**
     * Passed unchanged as the second argument on every call, next to the per-call flags. The two
     * stay separate, so the flags given to invoke never replace it.
     */
    public final int changed;

    /**
     * Variant comes last in the parameters even though it is the first field assigned, so new
     * FilmIndexedScreenDispatcher(c, 0, 14) renders FilmHomeScreen with changed 0.
     */
    public FilmIndexedScreenDispatcher(FilmController filmController, int changed, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.changed = changed;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object flags) {
        // flags must arrive as an Integer. A null throws NullPointerException on unboxing and any
        // other type throws ClassCastException, both before a screen is chosen.
        int intValue = ((Integer) flags).intValue();
        switch (this.variant) {
            case 0:
                // composer is cast to o_2 in every branch, so it must be an o_2 whichever screen
                // is chosen.
                return FilmDetailScreenKt.RecomposeFilmDetailScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 1:
                return FilmDevicesScreenKt.FilmDevicesScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 2:
                return FilmDownloadModeSheetKt.SheetContent(this.controller, this.changed, (o_2) composer, intValue);
            case 3:
                return FilmDownloadModeSheetKt.SheetContentWithKey(this.controller, this.changed, (o_2) composer, intValue);
            case 4:
                return FilmDownloadSettingsScreenKt.FilmDownloadSettingsScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 5:
                return FilmDownloadsScreenKt.FilmDownloadsScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 6:
                return FilmDuelsScreenKt.FilmDuelsScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 7:
                return FilmExtraRankingsScreensKt.FilmActorRankingScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 8:
                return FilmExtraRankingsScreensKt.FilmContentRankingScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 9:
                return FilmHistoryScreenKt.FilmHistoryScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 10:
                return FilmHomeScreenKt.FilmHomeTweetsSection(this.controller, this.changed, (o_2) composer, intValue);
            case 11:
                return FilmHomeScreenKt.SocialRail(this.controller, this.changed, (o_2) composer, intValue);
            case 12:
                return FilmHomeScreenKt.FilmCommunityPromptCard(this.controller, this.changed, (o_2) composer, intValue);
            case 13:
                return FilmHomeScreenKt.FilmHomeExtraContent(this.controller, this.changed, (o_2) composer, intValue);
            case 14:
                return FilmHomeScreenKt.FilmHomeScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 15:
                return FilmHomeScreenKt.AiSuggestionCards(this.controller, this.changed, (o_2) composer, intValue);
            case 16:
                return FilmHomeScreenKt.PopularThisWeekSection(this.controller, this.changed, (o_2) composer, intValue);
            case 17:
                return FilmHomeScreenKt.EventSection(this.controller, this.changed, (o_2) composer, intValue);
            case 18:
                return FilmHomeScreenKt.ActiveCommunitySection(this.controller, this.changed, (o_2) composer, intValue);
            case 19:
                return FilmHomeScreenKt.MessageBanner(this.controller, this.changed, (o_2) composer, intValue);
            case 20:
                return FilmLiveScreenKt.FilmLiveScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 21:
                return FilmMenuScreenKt.FilmMenuScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 22:
                return FilmPlaylistDetailScreenKt.FilmPlaylistDetailScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 23:
                return FilmPlaylistsScreenKt.RecomposeFilmPlaylistAddSheet(this.controller, this.changed, (o_2) composer, intValue);
            case 24:
                return FilmPlaylistsScreenKt.RecomposeFilmPlaylistAddSheetAgain(this.controller, this.changed, (o_2) composer, intValue);
            case 25:
                return FilmPlaylistsScreenKt.RecomposeFilmPlaylistsScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 26:
                return FilmPlaylistsScreenKt.RecomposeCreatePlaylistDialog(this.controller, this.changed, (o_2) composer, intValue);
            case 27:
                return FilmProfilePlaylistScreenKt.RecomposeFilmProfilePlaylistScreen(this.controller, this.changed, (o_2) composer, intValue);
            case 28:
                return FilmProfileScreenKt.ProfileFeedPage(this.controller, this.changed, (o_2) composer, intValue);
            // The last listed screen doubles as the fallback for every unlisted variant.
            default:
                return FilmProfileScreenKt.RecomposeFilmProfileScreen(this.controller, this.changed, (o_2) composer, intValue);
        }
    }
}
