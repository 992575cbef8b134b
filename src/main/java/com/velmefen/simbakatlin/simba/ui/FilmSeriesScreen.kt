/*
 * Root composable for the film and series section, driven entirely by one FilmController. It wires
 * system back to the controller's own back stack, calls onTabSelected once when the section enters
 * composition, and enlarges text for every sub-screen. Inside a full-size Box it composes the
 * single sub-screen chosen by controller.screen, then layers the top-level dialogs and sheets
 * above it. Because Box stacks children in call order, the overlays come after the screen branch
 * so they draw on top.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmScreen

// رأس درخت کامپوزهای فیلم/سریال.

@Composable
fun FilmSeriesScreen(controller: FilmController) {
    // وقتی برگشت ممکن نیست (enabled=false)، سیستم برگشت رو مدیریت می‌کنه.
    BackHandler(enabled = controller.canGoBack()) { controller.back() }
    // Keyed on Unit, this runs once each time FilmSeriesScreen enters composition, not on
    // recomposition; leaving and re-entering the section runs it again.
    LaunchedEffect(Unit) { controller.onTabSelected() }
    // fontScale کمی بزرگ‌تر برای همهٔ زیرصفحه‌ها
    val density = LocalDensity.current
    // Only fontScale changes, so sp-based text grows while dp sizes stay the same; for example a
    // system fontScale of 1.2 becomes 1.272, and 1.0 becomes 1.06.
    CompositionLocalProvider(LocalDensity provides Density(density.density, density.fontScale * 1.06f)) {
        Box(Modifier.fillMaxSize().background(FilmBg)) {
            // Only the matching branch is composed, so switching screens disposes the previous
            // sub-screen's composition and any remember state it held; anything that must survive
            // navigation has to live in the controller.
            when (controller.screen) {
                FilmScreen.Home -> FilmHomeScreen(controller)
                FilmScreen.Browse -> FilmBrowseScreen(controller)
                FilmScreen.Search -> FilmSearchScreen(controller)
                FilmScreen.Detail -> FilmDetailScreen(controller)
                FilmScreen.Saved -> FilmSavedScreen(controller)
                FilmScreen.Downloads -> FilmDownloadsScreen(controller)
                FilmScreen.History -> FilmHistoryScreen(controller)
                FilmScreen.Categories -> FilmCategoriesScreen(controller)
                FilmScreen.Menu -> FilmMenuScreen(controller)
                FilmScreen.Actors -> FilmActorsScreen(controller)
                FilmScreen.Collections -> FilmCollectionsScreen(controller)
                FilmScreen.Watched -> FilmWatchedScreen(controller)
                FilmScreen.Playlists -> FilmPlaylistsScreen(controller)
                FilmScreen.PlaylistDetail -> FilmPlaylistDetailScreen(controller)
                FilmScreen.DownloadSettings -> FilmDownloadSettingsScreen(controller)
                FilmScreen.Live -> FilmLiveScreen(controller)
                FilmScreen.Comments -> FilmCommentsScreen(controller)
                FilmScreen.SocialSettings -> FilmSocialSettingsScreen(controller)
                FilmScreen.Tweets -> FilmTweetsScreen(controller)
                FilmScreen.Profile -> FilmProfileScreen(controller)
                FilmScreen.PublicList -> FilmPublicListScreen(controller)
                FilmScreen.PublicLists -> FilmPublicListsScreen(controller)
                FilmScreen.Duels -> FilmDuelsScreen(controller)
                FilmScreen.TopContent -> FilmTopContentScreen(controller)
                FilmScreen.ProfilePlaylist -> FilmProfilePlaylistScreen(controller)
                FilmScreen.ContentReviews -> FilmContentReviewsScreen(controller)
                FilmScreen.Ranking -> FilmRankingScreen(controller)
                FilmScreen.Devices -> FilmDevicesScreen(controller)
                // One composable serves both screens; only the recommended flag differs.
                FilmScreen.CommunitySuggestions -> FilmCommunityAllScreen(controller, recommended = false)
                FilmScreen.RecommendedUsers -> FilmCommunityAllScreen(controller, recommended = true)
                FilmScreen.TrendAll -> FilmTrendAllScreen(controller)
                FilmScreen.ActorRanking -> FilmActorRankingScreen(controller)
                FilmScreen.ContentRanking -> FilmContentRankingScreen(controller)
            }
            // دیالوگ/شیت سطح بالا
            FilmPaywallDialog(controller)
            // These overlays come after the screen branch, so each draws above the current screen,
            // and later calls in this list stack above earlier ones.
            FilmSourceSheet(controller)
            FilmExternalSheet(controller)
            FilmEpisodePlayerSheet(controller)
            FilmDownloadModeSheet(controller)
            FilmPlaylistAddSheet(controller)
            FilmStoryCreateSheet(controller)
            FilmStoryViewer(controller)
            FilmTweetComposerSheet(controller)
            FilmAiSheet(controller)
            FilmWatchPartyDialog(controller)
            FilmSupport(controller)
            // The editor needs both a non-null detail, passed in as it, and reviewEditorOpen; the
            // bound closeReviewEditor reference is handed over as the callback that closes it.
            controller.detail?.let { if (controller.social.reviewEditorOpen) FilmReviewEditorDialog(controller, it, controller.social::closeReviewEditor) }
        }
    }
}
