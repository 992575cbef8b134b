/*
 * Holds the Compose-observable state of a film and series browsing UI, and routes user actions to
 * preferences, the download manager and social sync. Scroll states live as long as the controller.
 * Every observable field has a private setter, so only controller methods change it. Play and
 * download actions resolve their target from `detail` and the selected season and episode, show a
 * toast when no sources exist, and otherwise pass through `requestAccess` before acting. Several
 * library-changing actions write to prefs, call `refreshLocal` and then schedule a library sync.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaComment
import com.velmefen.simbakatlin.simba.data.SimbaCountry
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.download.FilmDownloadSchedule
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialReview
import com.velmefen.simbakatlin.simba.social.SocialTweet

/**
 * `isSubscribed` is a function rather than a stored flag, so each check reads the subscription
 * state at the moment of the call. `toast` is the only way these methods report messages to the
 * user.
 */
class FilmController(
    private val context: Context,
    private val prefs: SimbaPrefs,
    private val isSubscribed: () -> Boolean,
    private val social: FilmSocialController,
    private val toast: (String) -> Unit,
) {
    /**
     * The scroll states are created once per controller and are not observable state, so the same
     * objects keep list and grid positions for as long as the controller lives.
     */
    val browseGridState = LazyGridState()
    val downloadsListState = LazyListState()
    val categoriesGenreState = LazyGridState()
    val categoriesCountryState = LazyGridState()

    val detailListState = LazyListState()
    val actorsGridState = LazyGridState()
    val collectionsGridState = LazyGridState()
    val communityAllGridState = LazyGridState()
    val commentsListState = LazyListState()
    /**
     * The reset keys are observable Int counters that only this controller can change. A change
     * recomposes any UI that reads them.
     */
    var browseResetKey by mutableIntStateOf(0)
        private set
    var detailResetKey by mutableIntStateOf(0)
        private set
    var actorsResetKey by mutableIntStateOf(0)
        private set
    var collectionsResetKey by mutableIntStateOf(0)
        private set
    var commentsResetKey by mutableIntStateOf(0)
        private set
    var countries by mutableStateOf<List<SimbaCountry>>(emptyList())
        private set
    /**
     * These lists are nullable, so null and an empty list are separate states.
     */
    var freshSeries by mutableStateOf<List<SimbaPoster>?>(null)
        private set
    var freshPosters by mutableStateOf<List<SimbaPoster>?>(null)
        private set
    var continueWatching by mutableStateOf<List<SimbaHistoryItem>?>(null)
        private set
    var categoriesTab by mutableIntStateOf(0)
        private set
    var browseShowGenreFilters by mutableStateOf(false)
        private set
    var browseKind by mutableStateOf<String?>(null)
        private set
    var browseTitle by mutableStateOf<String?>(null)
        private set
    var browseGenreId by mutableStateOf<String?>(null)
        private set
    var browseCountryId by mutableStateOf<String?>(null)
        private set
    var browseOrder by mutableStateOf<String?>(null)
        private set
    var browseItems by mutableStateOf<List<SimbaPoster>?>(null)
        private set
    var browseLoading by mutableStateOf(false)
        private set
    var browseLoadingMore by mutableStateOf(false)
        private set
    var browseError by mutableStateOf<String?>(null)
        private set
    var browseHasMore by mutableStateOf(false)
        private set
    var detail by mutableStateOf<SimbaPoster?>(null)
        private set
    var detailRequestId by mutableStateOf<String?>(null)
        private set
    var detailLoading by mutableStateOf(false)
        private set
    var detailError by mutableStateOf<String?>(null)
        private set
    var apiComments by mutableStateOf<List<SimbaComment>?>(null)
        private set
    var apiCommentsLoading by mutableStateOf(false)
        private set
    var apiCommentsError by mutableStateOf<String?>(null)
        private set
    var descriptionExpanded by mutableStateOf(false)
        private set
    var externalSheetVisible by mutableStateOf(false)
        private set
    var episodePlayerSheetVisible by mutableStateOf(false)
        private set
    /**
     * This is plain, non-observable state. `chooseEpisodePlayer` uses it when set and otherwise
     * falls back to `currentEpisode()`. `dismissEpisodePlayerSheet` resets it to null.
     */
    private var episodePlayerTarget: SimbaEpisode? = null
    var contentReviewItems by mutableStateOf<List<SocialReview>?>(null)
        private set
    var contentReviewsLoading by mutableStateOf(false)
        private set
    var contentReviewsError by mutableStateOf<String?>(null)
        private set
    var contentReviewsHasMore by mutableStateOf(false)
        private set
    var contentReviewsPage by mutableIntStateOf(0)
        private set
    var contentReviewsTab by mutableStateOf<String?>(null)
        private set
    var contentReviewsTitle by mutableStateOf<String?>(null)
        private set
    var contentTweets by mutableStateOf<List<SocialTweet>?>(null)
        private set
    var contentTweetsLoading by mutableStateOf(false)
        private set
    var contentTweetsHasMore by mutableStateOf(false)
        private set
    var contentTweetsPage by mutableIntStateOf(0)
        private set
    var actors by mutableStateOf<List<SimbaActor>?>(null)
        private set
    var actorsQuery by mutableStateOf<String?>(null)
        private set
    var actorsLoading by mutableStateOf(false)
        private set
    var actorsLoadingMore by mutableStateOf(false)
        private set
    var actorsError by mutableStateOf<String?>(null)
        private set
    var actorsHasMore by mutableStateOf(false)
        private set
    var collectionsTab by mutableStateOf<String?>(null)
        private set
    var collectionLinks by mutableStateOf<List<SimbaCuratedLink>?>(null)
        private set
    var collectionItems by mutableStateOf<List<SimbaPoster>?>(null)
        private set
    var collectionsLoading by mutableStateOf(false)
        private set
    var collectionsLoadingMore by mutableStateOf(false)
        private set
    var collectionsError by mutableStateOf<String?>(null)
        private set
    var collectionsHasMore by mutableStateOf(false)
        private set
    var downloadMode by mutableStateOf<FilmDownloadMode?>(null)
        private set
    var downloadDelayMinutes by mutableIntStateOf(0)
        private set
    var downloadScheduleEnabled by mutableStateOf(false)
        private set
    var downloadStartHour by mutableIntStateOf(0)
        private set
    var downloadStopHour by mutableIntStateOf(0)
        private set
    var downloadModeSheetVisible by mutableStateOf(false)
        private set
    /**
     * Holds the chosen external player while the source sheet is open for an episode with several
     * sources. `dismissSourceSheet` clears it.
     */
    private var pendingExternalPackage: String? = null

    /**
     * Computed on each read from the manager's current task list and sorted newest first by
     * `createdAt`. Each access produces a new sorted list.
     */
    val downloadTasks: List<SimbaDownloadItem>
        get() = FilmDownloadManager.tasks.value.sortedByDescending { it.createdAt }

    fun cancelDownload(id: String) {
        FilmDownloadManager.cancel(context, id)
    }

    /**
     * The sheet is hidden first, so it closes even when a later check returns early. The steps
     * are: resolve the poster, resolve the episode, reject an episode with no sources, route a
     * null package to the access-checked play path, require a subscription for external players,
     * and then open the source directly or ask which source to use.
     */
    fun chooseEpisodePlayer(packageName: String?) {
        episodePlayerSheetVisible = false
        val poster = detail ?: return
        val targetEpisode = episodePlayerTarget ?: currentEpisode()
        val sources = targetEpisode?.sources.orEmpty()
        if (sources.isEmpty()) {
            toast("برای این قسمت سورس پخشی ثبت نشده است.")
            return
        }
        // A null package takes the `requestAccess` "play" path before the subscription check, so
        // this branch never consults `isSubscribed()`.
        if (packageName == null) {
            requestAccess(poster, "play") {
                sourceAction = FilmSourceAction.Play
            }
            return
        }
        if (!isSubscribed()) {
            paywallMessage =
                "پخش با KMPlayer، VLC، MX Player و GOM Player فقط با اشتراک فعال سیمبا امکان\u200cپذیر است. پخش با پلیر سیمبا رایگان است."
            paywallOpen = true
            return
        }
        // With exactly one source, the external player opens it at once. With, say, three sources,
        // the package is kept in `pendingExternalPackage` and the source sheet opens in External
        // mode.
        if (sources.size == 1) {
            openExternal(sources.first(), packageName, targetEpisode)
        } else {
            pendingExternalPackage = packageName
            sourceAction = FilmSourceAction.External
            sourceSheetVisible = true
        }
    }

    /**
     * Does nothing when no detail is loaded. It clears watched marks and history for this series
     * id only, then refreshes local state and schedules a sync.
     */
    fun clearCurrentSeriesProgress() {
        val seriesId = detail?.id ?: return
        prefs.clearWatchedFor(seriesId)
        prefs.clearHistoryFor(seriesId)
        refreshLocal()
        social.scheduleLibrarySync()
        toast("دیده\u200cشده\u200cها و ادامه تماشای این سریال پاک شد.")
    }

    /**
     * Unlike `clearHistory` and `clearWatched`, clearing downloads also schedules a library sync.
     */
    fun clearDownloads() {
        FilmDownloadManager.clearAll(context)
        social.scheduleLibrarySync()
    }

    fun clearHistory() {
        prefs.clearHistory()
        refreshLocal()
    }

    fun clearSearchRecents() {
        prefs.clearSearch()
        searchRecents = emptyList()
    }

    fun clearWatched() {
        prefs.clearWatched()
        refreshLocal()
    }

    fun closeSupport() {
        supportOpen = false
    }

    fun consumeProfileEditRequest() {
        profileEditRequested = false
    }

    /**
     * If prefs returns null, nothing else happens: the dialog and sheet stay open. The add-sheet
     * flag is checked before it is reset, so a playlist created from that sheet immediately
     * receives the current poster.
     */
    fun createPlaylist(name: String) {
        val item = prefs.createPlaylist(name) ?: return
        val poster = detail
        if (playlistAddSheetOpen && poster != null) prefs.addToPlaylist(item.id, poster)
        playlistNameDialogOpen = false
        playlistAddSheetOpen = false
        refreshLocal()
        social.scheduleLibrarySync()
        toast("پلی\u200cلیست «${item.name}» ساخته شد.")
    }

    /**
     * An in-range `selectedEpisodeIndex` wins even when that episode has no sources. Only an
     * out-of-range index falls back. For example, index 5 in a three-episode season returns the
     * first episode with sources, or null if none has any.
     */
    fun currentEpisode(): SimbaEpisode? {
        val episodes = currentEpisodes()
        // Fall back to the first episode that has playable sources.
        return episodes.getOrNull(selectedEpisodeIndex) ?: episodes.firstOrNull { !it.sources.isNullOrEmpty() }
    }

    /**
     * Returns an empty list when no season is selected or the season has no episodes.
     */
    fun currentEpisodes(): List<SimbaEpisode> = currentSeason()?.episodes.orEmpty()

    fun currentSeason(): SimbaSeason? = seasons.getOrNull(selectedSeasonIndex)

    /**
     * Series read the current episode's sources and films read the poster's own sources. Sources
     * are ordered by `sourceFileRank` from highest to lowest, and because `sortedByDescending` is
     * stable, sources of equal rank keep their original order.
     */
    fun currentSources(): List<SimbaSource> {
        val poster = detail ?: return emptyList()
        return (if (poster.isSeries) currentEpisode()?.sources.orEmpty() else poster.sources.orEmpty())
            .sortedByDescending { sourceFileRank(sourceFormatInfo(it)) }
    }

    /**
     * The selection is cleared before `back()` runs, so the screen being left no longer points at
     * the deleted playlist.
     */
    fun deleteSelectedPlaylist() {
        val item = selectedPlaylist ?: return
        prefs.deletePlaylist(item.id)
        selectedPlaylist = null
        refreshLocal()
        social.scheduleLibrarySync()
        back()
        toast("پلی\u200cلیست حذف شد.")
    }

    fun dismissAddToPlaylist() {
        playlistAddSheetOpen = false
    }

    fun dismissCreatePlaylist() {
        playlistNameDialogOpen = false
    }

    fun dismissDownloadModeSheet() {
        downloadModeSheetVisible = false
    }

    /**
     * Clearing the target means the next player choice uses `currentEpisode()` unless a target is
     * set again.
     */
    fun dismissEpisodePlayerSheet() {
        episodePlayerSheetVisible = false
        episodePlayerTarget = null
    }

    fun dismissExternalSheet() {
        externalSheetVisible = false
    }

    fun dismissPaywall() {
        paywallOpen = false
    }

    /**
     * Dropping the pending package keeps a stale external player from carrying over to a later
     * source choice.
     */
    fun dismissSourceSheet() {
        sourceSheetVisible = false
        pendingExternalPackage = null
    }

    fun dismissSubscriptionNotice() {
        subscriptionNoticeOpen = false
    }

    /**
     * `source` may be null. The whole ranked list from `currentSources()` is still passed to the
     * manager alongside it. An empty list stops the method before any access check.
     */
    fun download(source: SimbaSource?) {
        val poster = detail ?: return
        val fileSources = currentSources()
        if (fileSources.isEmpty()) {
            toast("برای این عنوان فایلی برای دانلود ثبت نشده است.")
            return
        }
        requestAccess(poster, "download") {
            FilmDownloadManager.start(this, poster, currentSeason(), currentEpisode(), source, fileSources)
        }
    }

    /**
     * The episode is selected only if it is found in the current season. Otherwise the selection
     * stays as it was, but the given episode is still downloaded. Its first source is taken in
     * stored order, not in the ranked order that `currentSources()` uses.
     */
    fun downloadEpisode(episode: SimbaEpisode) {
        val poster = detail ?: return
        val index = currentEpisodes().indexOfFirst { it.id == episode.id }
        if (index >= 0) selectedEpisodeIndex = index
        val sources = episode.sources.orEmpty()
        if (sources.isEmpty()) {
            toast("برای این قسمت فایلی برای دانلود ثبت نشده است.")
            return
        }
        requestAccess(poster, "download") {
            FilmDownloadManager.start(this, poster, currentSeason(), episode, sources.first(), sources)
        }
    }

    /**
     * The summary text comes entirely from `FilmDownloadSchedule` using the stored prefs.
     */
    fun downloadScheduleSummary(): String = FilmDownloadSchedule.summary(prefs)

    /**
     * Countries are requested only while the list is empty. Once loaded, later calls do nothing.
     */
    fun ensureProfileOptions() {
        if (countries.isEmpty()) loadCountries()
    }

}
