/*
 * Holds the Compose-observable state behind the film screens and derives the home hero slides from
 * it. Most fields are mutableStateOf values with private setters, so UI code reads them and
 * recomposes when they change while only the controller writes them. One SimbaPrefs is built first
 * and handed to both FilmSocialController and SimbaApi, so these share one preferences store;
 * initializers run top to bottom, which is why prefs comes before them. Login and subscription
 * status are not stored but asked of the constructor lambdas on every read. Scroll states are kept
 * as fields, so list positions last as long as the controller.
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
import com.velmefen.simbakatlin.simba.data.SimbaApi
import com.velmefen.simbakatlin.simba.data.SimbaChannel
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaGenre
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaHome
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaPromoBanner
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSlide
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist

import kotlinx.coroutines.CoroutineScope

import java.util.regex.Pattern

/**
 * The three lambdas are called again on each read of subscribed, loggedIn and
 * subscriptionDaysLeft, so those values are never cached; context is used only to build
 * SimbaPrefs, and scope only goes to FilmSocialController.
 */
class FilmController(
    context: Context,
    scope: CoroutineScope,
    private val isSubscribed: () -> Boolean,
    private val isLoggedIn: () -> Boolean,
    private val subscriptionDays: () -> Int,
) {
    /**
     * A null value means no detail scroll is queued, which is what hasPendingDetailScroll reports.
     */
    private var pendingDetailScroll: (() -> Unit)? = null
    val prefs = SimbaPrefs(context)
    /**
     * friends and saveFriends are bound references to prefs, so the social controller reads and
     * writes the friend list through the same store on every call.
     */
    val social = FilmSocialController(
        scope = scope,
        friends = prefs::social,
        saveFriends = prefs::saveSocial,
        prefs = prefs,
    )
    internal val api = SimbaApi(prefs)
    /**
     * This is a plain var rather than snapshot state, so changing it does not trigger
     * recomposition.
     */
    var pendingDownloadSource: SimbaSource? = null
        private set
    var home by mutableStateOf<SimbaHome?>(null)
        private set
    var homeError by mutableStateOf<String?>(null)
        private set
    var homeHeroPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    /**
     * It starts true, so home counts as loading before the first load has produced a result or an
     * error.
     */
    var homeLoading by mutableStateOf(true)
        private set
    var genres by mutableStateOf<List<SimbaGenre>>(emptyList())
        private set
    /**
     * Recomputed on every read with three tiers: fresh posters (or fresh series when those are
     * empty), then filtered home slides, then the first genre row. Because it reads snapshot
     * state, composables that use it update when home changes. For example, with no fresh posters
     * and 20 usable fresh series, it returns the first 12 of those.
     */
    val simbaSlides: List<SimbaSlide>
        get() {
            val heroPosters = freshPosters.ifEmpty { freshSeries }
            if (heroPosters.isNotEmpty()) {
                return heroPosters
                    .filter { !it.id.isNullOrBlank() && !(it.cover ?: it.image).isNullOrBlank() }
                    .take(12)
                    .map { poster ->
                        SimbaSlide(
                            poster.id,
                            poster.title,
                            "4",
                            poster.cover ?: poster.image,
                            poster = poster,
                        )
                    }
            }
            // Slides whose title or image matches one of these terms are skipped.
            val risky = Pattern.compile(
                "melodi|\u0645\u0644\u0648\u062f\u06cc|\u0647\u0648\u0631\u062a\u0648\u0646|horton|\u0646\u0633\u062e\u0647 \u062c\u062f\u064a\u062f|\u0646\u0633\u062e\u0647 \u062c\u062f\u06cc\u062f|\u0628\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc|\u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc|\u0622\u0645\u0648\u0632\u0634 \u0632\u0628\u0627\u0646|\u0648\u06cc\u0646\u062f\u0648\u0632|windows",
                Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE,
            )
            // A usable slide has an image and a title made of more than dots and whitespace.
            val safeSlides = home?.slides.orEmpty().filter { slide ->
                val title = slide.title.orEmpty().trim()
                // find() matches anywhere in the text, and the image URL is checked as well as the
                // title. A title such as ". . ." is rejected because it has no character other
                // than dots and whitespace.
                !slide.image.isNullOrBlank() &&
                    title.any { it != '.' && !it.isWhitespace() } &&
                    risky.matcher(title).find().not() &&
                    risky.matcher(slide.image.orEmpty()).find().not()
            }
            // If every home slide is filtered out, this does not return, and the genre-row
            // fallback is used instead.
            if (safeSlides.isNotEmpty()) return safeSlides
            // Fall back to the posters of the first genre row that has any.
            val rowPosters = home?.genres.orEmpty()
                .firstOrNull { !it.posters.isNullOrEmpty() }
                ?.posters
                .orEmpty()
                .filter { !it.id.isNullOrBlank() && !(it.cover ?: it.image).isNullOrBlank() }
                .take(6)
                .map { poster ->
                    SimbaSlide(
                        poster.id,
                        poster.title,
                        "4",
                        poster.cover ?: poster.image,
                        poster = poster,
                    )
                }
            // This may be empty when no genre row has a poster with both an id and an artwork URL.
            // The fallback takes at most 6 slides, compared with 12 for fresh posters.
            return rowPosters
        }
    var turkishSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var koreanSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var promoBanners by mutableStateOf<List<SimbaPromoBanner>>(emptyList())
        private set
    var screen by mutableStateOf<FilmScreen>(FilmScreen.Home)
        private set
    var profileTasteDone by mutableStateOf(false)
        private set
    var profileEditRequested by mutableStateOf(false)
        private set
    var searchQuery by mutableStateOf("")
        private set
    var searchTab by mutableStateOf(SimbaSearchTab("movie", "فیلم"))
        private set
    var searchResults by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var searchLoading by mutableStateOf(false)
        private set
    var searchError by mutableStateOf<String?>(null)
        private set
    var searchTrending by mutableStateOf<List<String>>(emptyList())
        private set
    var searchRecents by mutableStateOf<List<String>>(emptyList())
        private set
    var searchHasMore by mutableStateOf(false)
        private set
    var searchLoadingMore by mutableStateOf(false)
        private set
    /**
     * -1 means no season or episode is selected yet; both indices start there.
     */
    var selectedSeasonIndex by mutableIntStateOf(-1)
        private set
    var selectedEpisodeIndex by mutableIntStateOf(-1)
        private set
    var seasons by mutableStateOf<List<SimbaSeason>>(emptyList())
        private set
    var related by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var sourceSheetVisible by mutableStateOf(false)
        private set
    var sourceAction by mutableStateOf(FilmSourceAction.Stream)
        private set
    var subtitles by mutableStateOf<List<SimbaSubtitlePayload>>(emptyList())
        private set
    var preparingPlayback by mutableStateOf(false)
        private set
    var saved by mutableStateOf<List<SimbaSavedItem>>(emptyList())
        private set
    var history by mutableStateOf<List<SimbaHistoryItem>>(emptyList())
        private set
    var watched by mutableStateOf<List<SimbaWatchedItem>>(emptyList())
        private set
    var watchedTab by mutableIntStateOf(0)
        private set
    var watchedResetKey by mutableIntStateOf(0)
        private set
    var searchResetKey by mutableIntStateOf(0)
        private set
    var playlists by mutableStateOf<List<SimbaPlaylist>>(emptyList())
        private set
    var selectedPlaylist by mutableStateOf<SimbaPlaylist?>(null)
        private set
    var selectedProfilePlaylist by mutableStateOf<SocialProfilePlaylist?>(null)
        private set
    var playlistNameDialogOpen by mutableStateOf(false)
        private set
    var playlistAddSheetOpen by mutableStateOf(false)
        private set
    var pickerPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var pickerActors by mutableStateOf<List<SimbaActor>>(emptyList())
        private set
    var pickerSearchLoading by mutableStateOf(false)
        private set
    var selectedCollection by mutableStateOf<SimbaCuratedLink?>(null)
        private set
    var liveChannels by mutableStateOf<List<SimbaChannel>>(emptyList())
        private set
    var liveLoading by mutableStateOf(false)
        private set
    var liveError by mutableStateOf<String?>(null)
        private set
    var serverRefreshing by mutableStateOf(false)
        private set
    var paywallOpen by mutableStateOf(false)
        private set
    var paywallMessage by mutableStateOf<String?>(null)
        private set


    var subscriptionNoticeOpen by mutableStateOf(false)
        private set
    var subscriptionNoticeMessage by mutableStateOf<String?>(null)
        private set

    var supportOpen by mutableStateOf(false)
        private set

    val subscribed: Boolean
        get() = isSubscribed()

    val loggedIn: Boolean
        get() = isLoggedIn()

    val subscriptionDaysLeft: Int
        get() = subscriptionDays()

    val homeListState = LazyListState()
    /**
     * A private ordinary map, not snapshot state. Entries are created lazily by homeRowState and
     * are never removed here.
     */
    private val homeRowStates = mutableMapOf<String, LazyListState>()
    val searchGridState = LazyGridState()
    val savedGridState = LazyGridState()
    val historyListState = LazyListState()
    val topContentGridState = LazyGridState()
    val publicListsGridState = LazyGridState()
    val publicListDetailGridState = LazyGridState()
    val profilePlaylistGridState = LazyGridState()
    val watchedGridState = LazyGridState()
    val playlistsGridState = LazyGridState()
    val recommendedAllGridState = LazyGridState()
    val playlistsListState = LazyListState()
    val playlistDetailGridState = LazyGridState()
    val menuScrollState = LazyListState()
    val liveListState = LazyListState()
    val tweetsListState = LazyListState()
    val profileGridState = LazyGridState()
    val profileListState = LazyListState()

    fun hasPendingDetailScroll(): Boolean = pendingDetailScroll != null

    /**
     * Returns null when no detail is open. For a movie or a series with no current episode, a null
     * episode id is passed to prefs.historyFor.
     */
    fun historyForCurrent(): SimbaHistoryItem? {
        val detail = detail ?: return null
        return prefs.historyFor(detail.id, currentEpisode()?.id)
    }

    fun historyForEpisode(episode: SimbaEpisode): SimbaHistoryItem? {
        val detail = detail ?: return null
        return prefs.historyFor(detail.id, episode.id)
    }

    /**
     * getOrPut returns the same state object for the same key, so each home row keeps its scroll
     * position when it is recomposed. A new row starts at item 0 with offset 0.
     */
    fun homeRowState(key: String): LazyListState =
        homeRowStates.getOrPut(key) { LazyListState(0, 0) }

    fun image(url: String?) = api.resolveImage(url)

    /**
     * For a series with no current episode, episodeId is null, so only a watched entry with a null
     * episode id for this content counts.
     */
    fun isCurrentWatched(): Boolean {
        val detail = detail ?: return false
        // Movies are tracked without an episode id.
        val episodeId = if (detail.isSeries) currentEpisode()?.id else null
        return watched.any { it.contentId == detail.id && it.episodeId == episodeId }
    }

    /**
     * Unlike isCurrentWatched, this does not check isSeries; it matches the given episode id
     * against this content's watched entries.
     */
    fun isEpisodeWatched(episode: SimbaEpisode): Boolean {
        val detail = detail ?: return false
        return watched.any { it.contentId == detail.id && it.episodeId == episode.id }
    }
}
