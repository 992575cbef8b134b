/*
 * Holds the state and actions of the film and series section, which Compose screens read and call
 * into. Screens change through navigate() and back(), using a screenHistory stack and a
 * detailTrail that reopens earlier detail pages at their old scroll position. Remote data comes
 * from SimbaRepository in coroutines on a main-thread scope. Several loaders check a request id or
 * reset key before writing, so late results from a replaced request are dropped. Saved items,
 * history, watched items and playlists are reread from SimbaPrefs by refreshLocal() after each
 * local change. Playing and downloading pass an access check, then a source choice, then
 * FilmPlayerActivity, an external app or FilmDownloadManager.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import com.velmefen.simbakatlin.simba.data.SimbaApi
import com.velmefen.simbakatlin.simba.data.SimbaDomainResolver
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.theme.ThemeStates
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaChannel
import com.velmefen.simbakatlin.simba.data.SimbaComment
import com.velmefen.simbakatlin.simba.data.SimbaCountry
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.data.SimbaDownloadRequest
import com.velmefen.simbakatlin.simba.data.SimbaGenre
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaHome
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem
import com.velmefen.simbakatlin.simba.data.SimbaPromoBanner
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSlide
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.download.FilmDownloadSchedule
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import com.velmefen.simbakatlin.simba.social.SocialBanner
import com.velmefen.simbakatlin.simba.social.SocialCatalogItem
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist
import com.velmefen.simbakatlin.simba.social.SocialReview
import com.velmefen.simbakatlin.simba.social.SocialTweet
import com.velmefen.simbakatlin.simba.social.SocialWatchParty
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Pattern

/**
 * Login, subscription, identity and host UI actions arrive as callbacks, so each read, such as
 * subscribed or loggedIn, asks the host again instead of using a stored value.
 */
class FilmController(
    private val context: Context,
    val prefs: SimbaPrefs,
    private val isSubscribed: () -> Boolean,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val requestPurchaseLogin: () -> Unit,
    private val openSubscription: () -> Unit,
    private val toast: (String) -> Unit,
    private val identityToken: () -> String,
    private val simbaIdentity: () -> String,
    private val currentUserName: () -> String,
    private val currentUserAvatar: () -> String,
    private val currentSubscription: () -> Pair<Boolean, String?>,
    private val subscriptionDays: () -> Int,
    private val refreshUserProfile: () -> Unit,
    private val pauseMusic: () -> Unit,
    private val onRequestStoragePermission: () -> Unit,
    private val onLogout: () -> Unit
) {
    /**
     * SupervisorJob keeps one failed launch from cancelling its siblings. Dispatchers.Main lets
     * every launched block write Compose state directly.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )
    private val repo = SimbaRepository()
    private val api = SimbaApi()
    private val gson = Gson()
    /**
     * Shares this controller's prefs, identity and login callbacks. A library pulled from the server
     * reloads the local lists.
     */
    val social = FilmSocialController(context, prefs, identityToken, simbaIdentity, currentUserName, currentUserAvatar, currentSubscription, isLoggedIn, requestLogin, toast, { refreshLocal() }, refreshUserProfile)

    /**
     * Mirrors prefs.profileTasteDone. It is seeded in init and set again by saveProfileTaste and
     * syncTasteFromProfile.
     */
    var profileTasteDone: Boolean by mutableStateOf(false)
        private set

    /**
     * One-shot flag: requestProfileEdit raises it and the profile screen clears it with
     * consumeProfileEditRequest.
     */
    var profileEditRequested: Boolean by mutableStateOf(false)
        private set
    /**
     * Only navigate(), back() and openHome() assign this, and each of them also keeps
     * screenHistory in step.
     */
    var screen: FilmScreen by mutableStateOf(FilmScreen.Home)
        private set
    var supportOpen: Boolean by mutableStateOf(false)
        private set

    /**
     * Stack of earlier screens: navigate pushes the screen being left, back pops it, and openHome
     * clears it.
     */
    private val screenHistory = ArrayDeque<FilmScreen>()
    /**
     * Stack of detail pages that a newer detail page replaced, each with its list scroll position.
     * openDetail pushes entries and back pops them.
     */
    private val detailTrail = ArrayDeque<DetailTrailEntry>()
    /**
     * These record which screen opened the detail, actors, collections, a generic sub-screen or a
     * profile. Going back itself relies on screenHistory.
     */
    private var detailFrom: FilmScreen = FilmScreen.Home
    private var actorsFrom: FilmScreen = FilmScreen.Home
    private var collectionsFrom: FilmScreen = FilmScreen.Home
    private var subScreenFrom: FilmScreen = FilmScreen.Home
    private var profileFrom: FilmScreen = FilmScreen.Home

    /**
     * Scroll states live in the controller so positions survive while their screens leave
     * composition.
     */
    val homeListState = LazyListState(0, 0)
    /**
     * One list state per home row key, created on first request by homeRowState.
     */
    private val homeRowStates = mutableMapOf<String, LazyListState>()
    val browseGridState = LazyGridState(0, 0)
    val searchGridState = LazyGridState(0, 0)
    val savedGridState = LazyGridState(0, 0)
    val downloadsListState = LazyListState(0, 0)
    val historyListState = LazyListState(0, 0)
    val categoriesGenreState = LazyGridState(0, 0)
    val categoriesCountryState = LazyGridState(0, 0)
    val detailListState = LazyListState(0, 0)
    val actorsGridState = LazyGridState(0, 0)
    val topContentGridState = LazyGridState(0, 0)
    val publicListsGridState = LazyGridState(0, 0)
    val publicListDetailGridState = LazyGridState(0, 0)
    /**
     * Number of items shown per public list id. publicListVisibleCount returns 30 for ids not
     * stored yet.
     */
    private val publicListVisibleCounts = mutableMapOf<String, Int>()
    val profilePlaylistGridState = LazyGridState(0, 0)
    val collectionsGridState = LazyGridState(0, 0)
    val watchedGridState = LazyGridState(0, 0)
    val playlistsGridState = LazyGridState(0, 0)
    val communityAllGridState = LazyGridState(0, 0)
    val recommendedAllGridState = LazyGridState(0, 0)
    /**
     * One grid state per trend scope, created on first request by trendGridState.
     */
    private val trendGridStates = mutableMapOf<String, LazyGridState>()
    val playlistsListState = LazyListState(0, 0)
    val playlistDetailGridState = LazyGridState(0, 0)
    val menuScrollState = LazyListState(0, 0)
    val liveListState = LazyListState(0, 0)

    val commentsListState = LazyListState(0, 0)
    val tweetsListState = LazyListState(0, 0)
    val profileGridState = LazyGridState(0, 0)
    val profileListState = LazyListState(0, 0)

    /**
     * Counters that screens watch to reset their scroll. searchResetKey also serves as the request
     * token in performSearch.
     */
    var browseResetKey by mutableIntStateOf(0)
        private set
    var searchResetKey by mutableIntStateOf(0)
        private set
    var detailResetKey by mutableIntStateOf(0)
        private set
    var actorsResetKey by mutableIntStateOf(0)
        private set
    var collectionsResetKey by mutableIntStateOf(0)
        private set
    var watchedResetKey by mutableIntStateOf(0)
        private set
    var commentsResetKey by mutableIntStateOf(0)
        private set

    /**
     * Stays null until repo.home() first succeeds. loadHome skips while it is set unless forced.
     */
    var home by mutableStateOf<SimbaHome?>(null)
        private set
    var homeLoading by mutableStateOf(false)
        private set
    var homeError by mutableStateOf<String?>(null)
        private set
    var genres by mutableStateOf<List<SimbaGenre>>(emptyList())
        private set
    var countries by mutableStateOf<List<SimbaCountry>>(emptyList())
        private set
    var homeHeroPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var freshSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var freshPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var turkishSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var koreanSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    /**
     * Fallback genre ids. loadHome replaces them with ids it finds by genre title; the open*
     * helpers for those rows read these values.
     */
    private var freshGenreId = "16"
    private var turkishGenreId = "35"
    private var koreanGenreId = "36"
    /**
     * Derived in refreshLocal from history; not loaded separately.
     */
    var continueWatching by mutableStateOf<List<SimbaHistoryItem>>(emptyList())
        private set
    /**
     * Clamped to 0..1 by openCategories and selectCategoriesTab, but screens may also write it
     * directly.
     */
    var categoriesTab by mutableIntStateOf(0)
    var browseShowGenreFilters by mutableStateOf(true)
        private set
    /**
     * "movie" and "serie" choose the movie or series endpoint; any other value uses the mixed
     * endpoint with a country filter.
     */
    var browseKind by mutableStateOf("mixed")
        private set
    var browseTitle by mutableStateOf("همه فیلم و سریال")
        private set
    /**
     * "0" is the value passed when the caller gives no genre or country.
     */
    var browseGenreId by mutableStateOf("0")
        private set
    var browseCountryId by mutableStateOf("0")
        private set
    var browseOrder by mutableStateOf(SimbaFilmOrder.Created.value)
        private set
    var browseItems by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var browseLoading by mutableStateOf(false)
        private set
    var browseLoadingMore by mutableStateOf(false)
        private set
    var browseError by mutableStateOf<String?>(null)
        private set
    var browseHasMore by mutableStateOf(false)
        private set
    /**
     * Zero-based: a reset sets it to 0 and each successful page adds one.
     */
    private var browsePage = 0

    var searchQuery by mutableStateOf("")
        private set
    var searchTab by mutableStateOf(SimbaSearchTab.Persian)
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
     * One-based, unlike browsePage; performSearch fetches page 1 and loadMoreSearch asks for
     * searchPage + 1.
     */
    private var searchPage = 1
    /**
     * Debounce job from onSearchQueryChanged; each keystroke cancels the previous job.
     */
    private var searchJob: Job? = null

    /**
     * detail is null while a page loads. detailRequestId is the id asked for last, and
     * loadApiComments uses it to discard comments from an earlier page.
     */
    var detail by mutableStateOf<SimbaPoster?>(null)
        private set
    var detailRequestId by mutableStateOf<String?>(null)
        private set
    var detailLoading by mutableStateOf(false)
        private set
    var detailError by mutableStateOf<String?>(null)
        private set
    var apiComments by mutableStateOf<List<SimbaComment>>(emptyList())
        private set
    var apiCommentsLoading by mutableStateOf(false)
        private set
    var apiCommentsError by mutableStateOf<String?>(null)
        private set
    var seasons by mutableStateOf<List<SimbaSeason>>(emptyList())
        private set
    /**
     * Both indexes are zero-based. Player extras and download requests send them plus one.
     */
    var selectedSeasonIndex by mutableIntStateOf(0)
        private set
    var selectedEpisodeIndex by mutableIntStateOf(0)
        private set
    var related by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var descriptionExpanded by mutableStateOf(false)
        private set
    /**
     * Scroll position (item index, pixel offset) waiting to be applied to detailListState once the
     * page content exists.
     */
    private var pendingDetailScroll: Pair<Int, Int>? = null
    var sourceSheetVisible by mutableStateOf(false)
        private set
    /**
     * Tells onSourceSelected whether the chosen source is played, downloaded or opened in an
     * external player.
     */
    var sourceAction by mutableStateOf(FilmSourceAction.Play)
        private set

    var externalSheetVisible by mutableStateOf(false)
        private set
    /**
     * External player package picked before a source sheet, read and cleared when the source is
     * chosen.
     */
    private var pendingExternalPackage: String? = null
    /**
     * Watch-party values read by the next launchPlayer call and cleared there.
     */
    private var partyCode: String? = null
    private var partyHost = false

    /**
     * Episode the player sheet was opened for. chooseEpisodePlayer prefers it over the current
     * episode.
     */
    private var episodePlayerTarget: SimbaEpisode? = null

    var episodePlayerSheetVisible by mutableStateOf(false)
        private set

    var subtitles by mutableStateOf<List<SimbaSubtitlePayload>>(emptyList())
        private set
    var preparingPlayback by mutableStateOf(false)
        private set

    var contentReviewItems by mutableStateOf<List<SocialReview>>(emptyList())
        private set
    var contentReviewsLoading by mutableStateOf(false)
        private set
    var contentReviewsError by mutableStateOf<String?>(null)
        private set
    var contentReviewsHasMore by mutableStateOf(false)
        private set
    /**
     * Last page that loaded, not the next one. loadContentReviews asks for this value plus one.
     */
    var contentReviewsPage by mutableIntStateOf(1)
    var contentReviewsTab by mutableStateOf("reviews")
    var contentReviewsTitle by mutableStateOf("")
    private var contentReviewsJob: Job? = null
    var contentTweets by mutableStateOf<List<SocialTweet>>(emptyList())
        private set
    var contentTweetsLoading by mutableStateOf(false)
        private set
    var contentTweetsHasMore by mutableStateOf(false)
        private set
    var contentTweetsPage by mutableIntStateOf(1)
    private var contentTweetsJob: Job? = null
    /**
     * Either "serie" or "movie"; openContentReviews maps every other kind to "movie".
     */
    private var contentReviewsKind = "movie"
    private var contentReviewsId = ""

    var saved by mutableStateOf<List<SimbaSavedItem>>(emptyList())
        private set
    var history by mutableStateOf<List<SimbaHistoryItem>>(emptyList())
        private set
    var watched by mutableStateOf<List<SimbaWatchedItem>>(emptyList())
        private set
    var watchedTab by mutableIntStateOf(0)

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

    var actors by mutableStateOf<List<SimbaActor>>(emptyList())
        private set
    var pickerPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var pickerActors by mutableStateOf<List<SimbaActor>>(emptyList())
        private set
    var pickerSearchLoading by mutableStateOf(false)
        private set
    var actorsQuery by mutableStateOf("")
        private set
    var actorsLoading by mutableStateOf(false)
        private set
    var actorsLoadingMore by mutableStateOf(false)
        private set
    var actorsError by mutableStateOf<String?>(null)
        private set
    var actorsHasMore by mutableStateOf(false)
        private set
    private var actorsPage = 1
    private var actorsRequestId = 0
    private var actorsJob: Job? = null
    private var actorsRequestJob: Job? = null

    var collectionsTab by mutableStateOf("best")
        private set
    var collectionLinks by mutableStateOf<List<SimbaCuratedLink>>(emptyList())
        private set
    var selectedCollection by mutableStateOf<SimbaCuratedLink?>(null)
        private set
    var collectionItems by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var collectionsLoading by mutableStateOf(false)
        private set
    var collectionsLoadingMore by mutableStateOf(false)
        private set
    var collectionsError by mutableStateOf<String?>(null)
        private set
    var collectionsHasMore by mutableStateOf(false)
        private set
    private var collectionPage = 1

    // Falls back to internal downloads when the stored key matches no mode.
    var downloadMode by mutableStateOf(
        FilmDownloadMode.entries.find { it.key == prefs.downloadMode } ?: FilmDownloadMode.Internal
    )
        private set

    /**
     * Seeded from prefs; the update* methods clamp new values and write them back.
     */
    var downloadDelayMinutes by mutableIntStateOf(prefs.downloadDelayMinutes)
        private set
    var downloadScheduleEnabled by mutableStateOf(prefs.downloadScheduleEnabled)
        private set
    var downloadStartHour by mutableIntStateOf(prefs.downloadStartHour)
        private set
    var downloadStopHour by mutableIntStateOf(prefs.downloadStopHour)
        private set
    var downloadModeSheetVisible by mutableStateOf(false)
        private set
    /**
     * Source and episode chosen before the download mode sheet. executeDownload reads them, and
     * selectDownloadMode uses the source to skip the source sheet.
     */
    private var pendingDownloadSource: SimbaSource? = null
    private var pendingDownloadEpisode: SimbaEpisode? = null
    /**
     * A download parked while the storage permission is asked; onStoragePermissionResult resumes
     * it or drops it.
     */
    private var pendingStorageSource: SimbaSource? = null
    private var pendingStorageEpisode: SimbaEpisode? = null
    private var pendingStoragePoster: SimbaPoster? = null

    var liveChannels by mutableStateOf<List<SimbaChannel>>(emptyList())
        private set
    var liveLoading by mutableStateOf(false)
        private set
    var liveError by mutableStateOf<String?>(null)
        private set

    var serverRefreshing by mutableStateOf(false)
        private set

    /**
     * Raised by access checks with a message explaining why playing or downloading was refused.
     */
    var paywallOpen by mutableStateOf(false)
        private set
    var paywallMessage by mutableStateOf("")
        private set
    var subscriptionNoticeOpen by mutableStateOf(false)
        private set
    var subscriptionNoticeMessage by mutableStateOf("")
        private set
    var promoBanners by mutableStateOf<List<SimbaPromoBanner>>(emptyList())
        private set

    /**
     * Builds initial state: taste flag from prefs, three data/download singletons initialised with
     * the context, then local lists and the home load.
     */
    init {
        profileTasteDone = prefs.profileTasteDone
        SimbaGateway.init(context)
        SimbaDomainResolver.init(context)
        FilmDownloadManager.init(context)
        // Keeps the reviews screen in step when a tweet changes elsewhere by swapping in the tweet
        // that has the same id.
        social.onTweetUpdated = { tweet ->
            contentTweets = contentTweets.map { if (it.id == tweet.id) tweet else it }
        }
        // refreshLocal fills local lists at once; loadHome only starts a coroutine, so home data
        // arrives later.
        refreshLocal()
        loadHome()
    }
    /**
     * Recomputed on every read from the download manager's task map, newest first.
     */
    val downloadTasks: List<SimbaDownloadItem>
        get() = FilmDownloadManager.tasks.values.sortedByDescending { it.createdAt }

    /**
     * Each of these getters invokes its callback on every read.
     */
    val subscribed: Boolean
        get() = isSubscribed()

    val loggedIn: Boolean
        get() = isLoggedIn()

    val subscriptionDaysLeft: Int
        get() = subscriptionDays()

    /**
     * Builds home carousel slides with three fallbacks: fresh posters, then filtered server
     * slides, then the first genre row that has posters.
     */
    val simbaSlides: List<SimbaSlide>
        get() {
            // freshPosters, or freshSeries when it is empty. Up to 12 posters with an id and a
            // cover or image become type "4" slides, which onSimbaSlide opens as a detail page.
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
                // Both the title and the image URL are tested against the pattern, so a match in
                // either one drops the slide.
                !slide.image.isNullOrBlank() &&
                    title.any { it != '.' && !it.isWhitespace() } &&
                    risky.matcher(title).find().not() &&
                    risky.matcher(slide.image.orEmpty()).find().not()
            }
            // Server slides are used only when both fresh lists are empty.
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
            // May be empty when home is null or no genre row has posters.
            return rowPosters
        }

    /**
     * An earlier detail page: its id plus firstVisibleItemIndex and firstVisibleItemScrollOffset
     * of detailListState.
     */
    data class DetailTrailEntry(
        val id: String,
        val index: Int,
        val offset: Int
    )

    // Without a subscription only seven distinct titles or episodes can be played for free.
    private fun allowFreePlayback(poster: SimbaPoster): Boolean {
        /**
         * Subscribers skip the count entirely; a free play is recorded only after the checks below
         * pass.
         */
        if (isSubscribed()) return true
        /**
         * Set of keys already played for free, read from prefs.
         */
        val used = prefs.freeUsedIds()
        /**
         * A series key names one episode. Example: series id "abc" with a blank episode id, season
         * index 0 and episode index 2 gives "serie:abc:1_3". A movie gives "movie:<id>".
         */
        val episodeKey = if (poster.isSeries) {
            val episode =
                currentEpisode()?.id?.takeIf(String::isNotBlank)
                    ?: "${selectedSeasonIndex + 1}_${selectedEpisodeIndex + 1}"
            "serie:${poster.id ?: poster.title ?: ""}:$episode"
        } else {
            "movie:${poster.id ?: poster.title.orEmpty()}"
        }

        /**
         * Replaying a key that is already recorded costs nothing, even after the limit is reached.
         */
        if (used.contains(episodeKey)) return true
        /**
         * With seven keys stored, any new title or episode opens the paywall and returns false;
         * nothing is recorded.
         */
        if (used.size >= 7) {
            paywallMessage =
                "۷ تماشای رایگان شما تمام شده است. برای تماشای «${poster.title.orEmpty()}» اشتراک سیمبا پلاس را تهیه کن."
            paywallOpen = true
            return false
        }

        prefs.markFreeUsed(episodeKey)
        return true
    }

    /**
     * Trims terms, drops blank ones and ones that mix Arabic-script letters with Latin letters,
     * removes case-insensitive duplicates keeping the first, and keeps 20. Example: ["  Dune ",
     * "dune", "x آ"] gives ["Dune"].
     */
    private fun cleanTrendingTerms(items: List<String>): List<String> {
        // The range U+0600 to U+06FF is the Arabic-script block.
        val persianPattern = Pattern.compile("[\u0600-\u06FF]")
        val latinPattern = Pattern.compile("[A-Za-z]")
        return items
            .map { it.trim() }
            .filterNot(String::isBlank)
            .filterNot {
                persianPattern.matcher(it).find() && latinPattern.matcher(it).find()
            }
            .distinctBy { it.lowercase() }
            .take(20)
    }

    /**
     * Drops countries with a blank title and keeps the first country for each trimmed title; the
     * comparison is case-sensitive.
     */
    private fun curatedCountries(items: List<SimbaCountry>): List<SimbaCountry> =
        items
            .filter { !it.title.isNullOrBlank() }
            .distinctBy { it.title.orEmpty().trim() }

    /**
     * The default episode is computed at call time from the selected season and episode, so
     * callers that captured an episode earlier pass it explicitly.
     */
    private fun enqueueDownload(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode? = if (poster.isSeries) currentEpisode() else null,
    ) {
        // Older Android versions need the storage permission before a download can be saved.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            // On Android 9 and below, the download waits until WRITE_EXTERNAL_STORAGE is granted.
            // Its arguments are parked and the host asks for the permission;
            // onStoragePermissionResult then continues.
            val granted =
                context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED
            if (!granted) {
                pendingStoragePoster = poster
                pendingStorageSource = source
                pendingStorageEpisode = episode
                toast("برای ذخیره دانلود، اجازه دسترسی به حافظه را بده.")
                onRequestStoragePermission()
                return
            }
        }

        enqueueDownloadNow(poster, source, episode)
    }

    /**
     * Builds a download request and hands it to FilmDownloadManager, then shows a toast that
     * includes the delay and the schedule window when they are set.
     */
    private fun enqueueDownloadNow(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode? = if (poster.isSeries) currentEpisode() else null,
    ) {
        val url = source.url
        if (url.isNullOrBlank()) {
            toast("لینک دانلود معتبر نیست.")
            return
        }

        // The id joins poster id, episode id or "main", and source id or the URL hash code, so the
        // same source of the same episode gets the same id each time. The last argument is the
        // earliest start time: a 15-minute delay adds 900000 ms to now.
        val request =
            SimbaDownloadRequest(
                "simba_${poster.id}_${episode?.id ?: "main"}_${source.id ?: url.hashCode()}",
                poster.id,
                url,
                poster.title.orEmpty(),
                api.resolveImage(poster.image ?: poster.cover),
                if (poster.isSeries) "serie" else "movie",
                source.quality,
                source.type,
                episode?.id,
                episode?.title,
                if (poster.isSeries) currentSeason()?.title else null,
                if (poster.isSeries) selectedSeasonIndex + 1 else 0,
                System.currentTimeMillis() + (downloadDelayMinutes * 60_000L),
            )
        FilmDownloadManager.enqueue(context, request)
        // Library-changing actions in this controller are followed by this call so the server copy
        // catches up.
        social.scheduleLibrarySync()
        val scheduleText =
            if (downloadScheduleEnabled) {
                " • بازه دانلود: ${FilmDownloadSchedule.summary(prefs)}"
            } else {
                ""
            }
        toast(
            if (downloadDelayMinutes > 0) {
                "دانلود برای $downloadDelayMinutes دقیقه دیگر زمان\u200cبندی شد$scheduleText"
            } else {
                "دانلود در صف قرار گرفت$scheduleText"
            },
        )
    }

    /**
     * Captures detail, pending episode and mode before launching, so later UI changes do not
     * affect a download already under way.
     */
    private fun executeDownload(source: SimbaSource) {
        val movie = detail ?: return
        val episodeTarget = pendingDownloadEpisode
        val mode = downloadMode
        scope.launch {
            // secureSource returns null for a source without a URL, and the launch then ends
            // before the pending fields are cleared.
            val resolved =
                secureSource(movie, source, episodeTarget, "download")
                    ?: return@launch
            // Internal mode goes through the storage permission path; the two external modes only
            // need the resolved URL.
            when (mode) {
                FilmDownloadMode.Internal ->
                    enqueueDownload(movie, resolved, episodeTarget)
                FilmDownloadMode.Idm, FilmDownloadMode.Adm -> {
                    val url = resolved.url.orEmpty()
                    if (url.isBlank()) {
                        toast("لینک دانلود معتبر نیست.")
                    } else {
                        // The trailing lambda shows the "not installed" message for the chosen
                        // app; FilmExternalDownloaders decides when to call it.
                        FilmExternalDownloaders.open(
                            context = context,
                            url = url,
                            title = movie.title.orEmpty(),
                            mode = mode,
                        ) {
                            toast(
                                when (mode) {
                                    FilmDownloadMode.Idm -> "IDM روی دستگاه نصب نیست."
                                    else -> "ADM روی دستگاه نصب نیست."
                                },
                            )
                        }
                    }
                }
            }
            // Cleared after any of the branches above, so the next download starts with no preset
            // source.
            pendingDownloadSource = null
            pendingDownloadEpisode = null
        }
    }

    /**
     * Index of the first episode that has sources, or 0 when none has any or the season is null.
     * Example: episodes [no sources, sources, sources] give 1.
     */
    private fun firstPlayableEpisodeIndex(season: SimbaSeason?): Int =
        (season?.episodes ?: emptyList())
            .indexOfFirst { !it.sources.isNullOrEmpty() }
            .takeIf { it >= 0 } ?: 0

    /**
     * Starts FilmPlayerActivity with extras. The full source list is sent as JSON so the player
     * can switch sources, and currentSourceId marks the one chosen.
     */
    private fun launchPlayer(
        poster: SimbaPoster,
        source: SimbaSource,
        episode: SimbaEpisode?,
        subtitles: List<SimbaSubtitlePayload>,
        startPositionMs: Long,
    ) {
        // Sorted sources of the current selection, the same list that the source sheet shows.
        val playerSources = currentSources()
        val intent =
            Intent(context, FilmPlayerActivity::class.java).apply {
                // Needed because the context here may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("url", source.url)
                putExtra("title", poster.title)
                putExtra(
                    "subtitle",
                    if (episode != null) {
                        "${poster.title.orEmpty()} • ${episode.title.orEmpty()}"
                    } else {
                        poster.displayType
                    },
                )
                putExtra(
                    "image",
                    api.resolveImage(poster.cover ?: poster.image),
                )
                putExtra("kind", if (poster.isSeries) "serie" else "movie")
                putExtra("id", poster.id)
                putExtra("episodeId", episode?.id)
                putExtra("episodeTitle", episode?.title)
                // Season and episode numbers are one-based, taken from the current selection
                // rather than from the episode argument.
                putExtra("season", selectedSeasonIndex + 1)
                putExtra("episode", selectedEpisodeIndex + 1)
                putExtra("startPosition", startPositionMs)
                putExtra("sources", gson.toJson(playerSources))
                putExtra("currentSourceId", source.id)
                putExtra("subtitles", gson.toJson(subtitles))
                // Party extras are added only when a party was set by startPartyPlayback.
                partyCode?.let {
                    putExtra("partyCode", it)
                    putExtra("partyHost", partyHost)
                }
            }
        // Cleared once per launch, so a later plain play does not rejoin the party.
        partyCode = null
        partyHost = false
        // Music is paused before the player starts.
        pauseMusic()
        context.startActivity(intent)
    }

    // Comments are applied only while the same detail request is still the current one.
    private fun loadApiComments(id: String) { val requestId = detailRequestId; apiCommentsLoading = true; apiCommentsError = null; apiComments = emptyList(); scope.launch { try { val result = repo.commentsByPoster(id); if (requestId != detailRequestId) return@launch; apiComments = result.filter { it.enabled != false }.sortedWith(FilmControllerApiCommentsComparator<SimbaComment>()).take(120) } catch (e: Exception) { if (requestId == detailRequestId) apiCommentsError = e.message ?: "دریافت نظرات فیلم و سریال انجام نشد." } finally { if (requestId == detailRequestId) apiCommentsLoading = false } } }
    /**
     * Uses the countries bundled with home, after curatedCountries, when there are any. Otherwise
     * it asks the repository and uses that list unchanged; a failure leaves countries as they
     * were.
     */
    private fun loadCountries() { scope.launch { val cached = home?.countries ?: emptyList(); if (cached.isNotEmpty()) { countries = curatedCountries(cached); return@launch }; runCatching { repo.countries() }.onSuccess { countries = it } } }
    /**
     * Clears all detail state and bumps detailResetKey before the request, so the screen shows a
     * fresh loading page. It then loads the poster, and on success logs the view, starts comments,
     * stats, suggestions and lists, loads seasons with the first playable episode for series, and
     * fills related with up to 12 other titles from the first genre sorted by views. A null result
     * sets detailError. A failed related request is ignored, while a failed seasons request lands
     * in catch and sets detailError. resetScroll = false keeps a scroll position that back() is
     * about to set.
     */
    private fun loadDetail(id: String, title: String? = null, resetScroll: Boolean = true) { if (resetScroll) pendingDetailScroll = null; detailRequestId = id; detailResetKey += 1; detail = null; detailLoading = true; detailError = null; apiComments = emptyList(); apiCommentsLoading = false; apiCommentsError = null; seasons = emptyList(); selectedSeasonIndex = 0; selectedEpisodeIndex = 0; related = emptyList(); subtitles = emptyList(); descriptionExpanded = false; sourceSheetVisible = false; social.clearDetailSuggestions(); social.clearDetailLists(); scope.launch { try { val result = repo.detail(id); if (result == null) { detailError = "اطلاعات این عنوان دریافت نشد." } else { detail = result; val contentType = if (result.isSeries) "serie" else "movie"; val contentId = result.id ?: id; val contentTitle = result.title.orEmpty().ifBlank { title.orEmpty() }; val genre = result.genres?.firstOrNull(); social.logContentView(contentType, contentId, contentTitle, result.image ?: result.cover, genre?.title.orEmpty(), result.countryName); loadApiComments(result.id ?: id); social.loadContentStats(contentType, result.id ?: id); social.loadDetailSuggestions(contentType, result.id ?: id); social.loadDetailLists(contentType, result.id ?: id); if (result.isSeries) { seasons = repo.seasons(result.id ?: id); selectedSeasonIndex = 0; selectedEpisodeIndex = firstPlayableEpisodeIndex(seasons.firstOrNull()) }; val genreId = result.genres?.firstOrNull()?.id; if (!genreId.isNullOrBlank()) runCatching { repo.moviesPage(genreId, SimbaFilmOrder.Views.value, 0) }.onSuccess { page -> related = page.items.filter { it.id != result.id }.take(12) } } } catch (e: Exception) { detailError = e.message ?: "دریافت جزئیات انجام نشد." } finally { detailLoading = false } } }

    /**
     * Fills the genre list used by filters and categories.
     */
    private fun loadGenres() {
        scope.launch {
            // A failed request leaves the current genres untouched.
            runCatching { repo.genres() }.onSuccess { genres = it }
        }
    }

    /**
     * Opening the screen already shown does nothing, so the history never holds the same screen
     * twice in a row from this path.
     */
    private fun navigate(screen: FilmScreen) {
        if (this.screen == screen) return
        screenHistory.addLast(element = this.screen)
        this.screen = screen
    }

    /**
     * Clears results and bumps searchResetKey, then keeps that value as a token; typing or a newer
     * search bumps the key again, and this result is dropped.
     */
    private fun performSearch(query: String, tab: SimbaSearchTab) {
        searchLoading = true
        searchLoadingMore = false
        searchError = null
        searchPage = 1
        searchResults = emptyList()
        searchHasMore = false
        searchResetKey = searchResetKey + 1
        val searchKey = searchResetKey
        scope.launch {
            try {
                // Always fetches page 1; loadMoreSearch continues from searchPage.
                val page = repo.search(query = query, english = tab == SimbaSearchTab.English, page = 1)
                if (searchKey != searchResetKey) return@launch
                searchResults = page.items
                searchHasMore = page.hasMore
                // Only queries of at least two trimmed characters are stored as recent searches.
                // Example: " a " is searched but not stored.
                if (query.trim().length >= 2) {
                    prefs.addSearch(query)
                    searchRecents = prefs.searchRecents()
                }
            } catch (error: Exception) {
                if (searchKey != searchResetKey) return@launch
                // A failed search always ends with no results and no further pages. The finally
                // block below clears the loading flag on both paths while this is the latest search.
                searchError = error.message ?: "جستجو انجام نشد."
                searchResults = emptyList()
                searchHasMore = false
            } finally {
                if (searchKey == searchResetKey) searchLoading = false
            }
        }
    }

    /**
     * Checks the URL before showing the preparing state; preparePlayback clears preparingPlayback
     * on every path that reaches its end or its null check.
     */
    private fun prepareAndPlay(poster: SimbaPoster, source: SimbaSource) {
        val url = source.url
        if (url.isNullOrBlank()) {
            toast("لینک پخش معتبر نیست.")
            return
        }
        preparingPlayback = true
        scope.launch { preparePlayback(poster = poster, source = source) }
    }

    /**
     * A poster without an id returns at once: no check, no paywall and no callback.
     */
    private fun requestAccess(poster: SimbaPoster, purpose: String, onAllowed: () -> Unit) {
        val key = poster.id ?: return
        val title = poster.title.orEmpty()
        val kind = if (poster.isSeries) "serie" else "movie"
        requestAccessById(key, title, kind, purpose, onAllowed)
    }

    /**
     * Checks whether the content may be played or downloaded, and runs onAllowed or opens the
     * paywall with a message.
     */
    private fun requestAccessById(contentKey: String, title: String, kind: String, purpose: String, onAllowed: () -> Unit) {
        // Without the social backend, playback is always allowed and downloads need a login and a subscription.
        if (social.configured != true) {
            if (purpose == "play") onAllowed.invoke()
            else if (isLoggedIn()) {
                if (isSubscribed()) onAllowed.invoke()
                else {
                    paywallMessage = ("دانلود «${title}» فقط با اشتراک فعال سیمبا امکان\u200cپذیر است. پخش آنلاین رایگان است.")
                    paywallOpen = true
                }
            } else {
                paywallMessage = ("برای دانلود «${title}» ابتدا با حساب سیمبا وارد شو.")
                paywallOpen = true
            }
            return
        }
        // With the social backend configured, the server decides; onAllowed runs on the main scope
        // after verifyAccess returns.
        scope.launch {
            val result = social.verifyAccess(contentKey, kind, purpose)
            if (result.allowed) onAllowed.invoke()
            else {
                paywallMessage = (result.message ?: "دسترسی به این محتوا مجاز نیست.")
                paywallOpen = true
            }
        }
    }

    /**
     * Returns the source unchanged when it has a URL. Otherwise it shows a toast and returns null,
     * and every caller in this class stops on null.
     */
    internal suspend fun secureSource(poster: SimbaPoster, source: SimbaSource, episode: SimbaEpisode?, purpose: String): SimbaSource? {
        if (!source.url.isNullOrBlank()) return source
        toast("لینک رسانه معتبر نیست.")
        return null
    }

/**
 * Order: fetch subtitles for the episode or movie, read the saved watch position, check the
 * source, then launch at that position.
 */
private suspend fun preparePlayback(poster: SimbaPoster, source: SimbaSource) {
    val episode = if (poster.isSeries) currentEpisode() else null
    val kind = if (episode != null) "episode" else "movie"
    val targetId = episode?.id ?: poster.id
    // Subtitles are requested as "episode" with the episode id, or as "movie" with the poster id;
    // no id means no subtitles.
    val subtitles = if (targetId == null) emptyList() else repo.subtitlePayloads(kind, targetId)
    this.subtitles = subtitles
    val saved = prefs.historyFor(poster.id, episode?.id)
    // A missing URL clears the preparing state before returning.
    val secure = secureSource(poster, source, episode, "play") ?: run { preparingPlayback = false; return }
    launchPlayer(poster, secure, episode, subtitles, saved?.position ?: 0L)
    preparingPlayback = false
}

/**
 * Opens the source in an external player; the package may be null, and FilmExternalPlayers then
 * handles the choice.
 */
private suspend fun launchExternal(
    poster: SimbaPoster,
    episode: SimbaEpisode?,
    source: SimbaSource,
    packageName: String?
) {
    // For a series, the given episode wins, then the current one; without either it stops with a
    // toast.
    val targetEpisode = if (poster.isSeries) episode ?: this.currentEpisode() else null
    if (poster.isSeries && targetEpisode == null) {
        this.toast("قسمت انتخاب‌شده پیدا نشد.")
        return
    }
    val secured = this.secureSource(poster, source, targetEpisode, "play") ?: return
    FilmExternalPlayers.open(this.context, secured.url ?: "", poster.title ?: "", packageName)
}


/**
 * Resolves where a finished download can be played from; playDownloaded calls it on the IO
 * dispatcher.
 */
private fun playableUri(item: SimbaDownloadItem): String? {
    return FilmDownloadManager.resolvePlayableUri(this.context, item)
}

    /**
     * prefs.addToPlaylist returns false when the title is already in the playlist, and that value
     * picks which of the two toasts is shown.
     */
    fun addCurrentToPlaylist(playlistId: String) {
        val detail = detail ?: return
        val added = prefs.addToPlaylist(playlistId, detail)
        refreshLocal()
        social.scheduleLibrarySync()
        playlistAddSheetOpen = false
        toast(
            if (added) "\u0628\u0647 \u067e\u0644\u06cc\u200c\u0644\u06cc\u0633\u062a \u0627\u0636\u0627\u0641\u0647 \u0634\u062f."
            else "\u0627\u06cc\u0646 \u0639\u0646\u0648\u0627\u0646 \u0642\u0628\u0644\u0627\u064b \u062f\u0631 \u067e\u0644\u06cc\u200c\u0644\u06cc\u0633\u062a \u0628\u0648\u062f."
        )
    }

    // Every poster currently known to the controller, once per id, as catalog entries.
    fun aiCatalog(): List<SocialCatalogItem> {
        val posters = buildList<SimbaPoster> {
            for (genre in home?.genres ?: emptyList()) {
                addAll(genre.posters ?: emptyList())
            }
            addAll(home?.posters ?: emptyList())
            addAll(related)
            detail?.let { add(it) }
        }
        // Deduplication by id runs before the null check, so the first poster per id wins: home
        // genre rows take precedence over home posters, related and detail. Genre titles are
        // joined with an Arabic comma.
        return posters.distinctBy { it.id }.mapNotNull { poster ->
            val id = poster.id ?: return@mapNotNull null
            SocialCatalogItem(
                id,
                poster.title ?: "",
                if (poster.isSeries) "serie" else "movie",
                poster.year ?: "",
                (poster.genres ?: emptyList()).mapNotNull { it.title }.joinToString("\u060c "),
            )
        }
    }

    /**
     * Clears the pending value before the scroll starts, so each saved position is applied only
     * once.
     */
    fun applyPendingDetailScroll() {
        val target = pendingDetailScroll ?: return
        pendingDetailScroll = null
        scope.launch {
            detailListState.scrollToItem(target.first, target.second)
        }
    }

    /**
     * Closes the current screen. On Detail it first clears the page and its sheets; when the
     * previous screen is also Detail, it reloads the last trail entry in place and restores its
     * scroll instead of leaving.
     */
    fun back() {
        when (screen) {
            FilmScreen.Detail -> {
                detail = null
                detailError = null
                sourceSheetVisible = false
                externalSheetVisible = false
                episodePlayerSheetVisible = false
                // An empty trail, or a previous screen that is not a detail, yields null, and back()
                // then leaves Detail through the normal screenHistory pop below.
                val entry = if (screenHistory.lastOrNull() == FilmScreen.Detail) detailTrail.removeLastOrNull() else null
                if (entry != null) {
                    // Drops the Detail history entry that openDetail pushed for this trail entry,
                    // keeping both stacks the same length.
                    screenHistory.removeLastOrNull()
                    loadDetail(entry.id, resetScroll = false)
                    pendingDetailScroll = Pair(entry.index, entry.offset)
                    return
                }
            }
            // Leaving comments clears the reply target.
            FilmScreen.Comments -> social.updateReplyTo(null)
            FilmScreen.Collections -> {
                // With a collection open, back returns to the collection list and stays on the
                // screen.
                if (selectedCollection != null) {
                    selectedCollection = null
                    collectionItems = emptyList()
                    return
                }
            }
            FilmScreen.PlaylistDetail -> selectedPlaylist = null
            FilmScreen.ProfilePlaylist -> selectedProfilePlaylist = null
            else -> {}
        }
        // An empty history falls back to Home.
        screen = screenHistory.removeLastOrNull() ?: FilmScreen.Home
        // Back onto a detail page that a later one replaced reloads it from the trail.
        if (screen == FilmScreen.Detail && detail == null) detailTrail.removeLastOrNull()?.let { loadDetail(it.id, resetScroll = false); pendingDetailScroll = Pair(it.index, it.offset) }
    }

    /**
     * Closes the open collection without leaving the Collections screen.
     */
    fun backToCollections() {
        selectedCollection = null
        collectionItems = emptyList()
        collectionsError = null
    }

    /**
     * True on every screen but Home, even with an empty history, because back() then goes to Home.
     */
    fun canGoBack(): Boolean {
        return screen != FilmScreen.Home
    }

    fun cancelDownload(id: String) {
        FilmDownloadManager.cancel(context, id)
    }

    /**
     * A null package means the built-in player: access is checked, then one source plays at once
     * and several open the source sheet. Any other package needs a subscription before anything
     * else.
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
        if (packageName == null) {
            requestAccess(poster, "play") {
                chooseEpisodePlayer(this, poster, sources)
            }
            return
        }
        // External players always need a subscription, whatever the server access rules say.
        if (!isSubscribed()) {
            paywallMessage =
                "پخش با KMPlayer، VLC، MX Player و GOM Player فقط با اشتراک فعال سیمبا امکان\u200cپذیر است. پخش با پلیر سیمبا رایگان است."
            paywallOpen = true
            return
        }
        // With several sources, the package is parked and the sheet opens in External mode;
        // onSourceSelected then calls openExternal.
        if (sources.size == 1) {
            openExternal(sources.first(), packageName, targetEpisode)
        } else {
            pendingExternalPackage = packageName
            sourceAction = FilmSourceAction.External
            sourceSheetVisible = true
        }
    }

    /**
     * Clears both watched marks and history for the open series only, then reloads local lists and
     * syncs.
     */
    fun clearCurrentSeriesProgress() {
        val seriesId = detail?.id ?: return
        prefs.clearWatchedFor(seriesId)
        prefs.clearHistoryFor(seriesId)
        refreshLocal()
        social.scheduleLibrarySync()
        toast("دیده\u200cشده\u200cها و ادامه تماشای این سریال پاک شد.")
    }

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
     * When prefs creates nothing, the method returns and the dialog stays open. When the
     * add-to-playlist sheet is open, the current title is added to the new playlist.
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

    fun currentEpisode(): SimbaEpisode? {
        val episodes = currentEpisodes()
        // Fall back to the first episode that has playable sources.
        return episodes.getOrNull(selectedEpisodeIndex) ?: episodes.firstOrNull { !it.sources.isNullOrEmpty() }
    }

    fun currentEpisodes(): List<SimbaEpisode> = currentSeason()?.episodes.orEmpty()

    fun currentSeason(): SimbaSeason? = seasons.getOrNull(selectedSeasonIndex)

    /**
     * The sources of the current episode for series, or the poster's own sources, sorted; empty
     * when no detail is open.
     */
    fun currentSources(): List<SimbaSource> {
        val poster = detail ?: return emptyList()
        return (if (poster.isSeries) currentEpisode()?.sources.orEmpty() else poster.sources.orEmpty())
            .sortedWith(FilmControllerCurrentSourcesComparator<SimbaSource>())
    }

    /**
     * The playlist is cleared before back(), and back() then leaves PlaylistDetail through the
     * history.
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

    fun dismissSourceSheet() {
        sourceSheetVisible = false
        pendingExternalPackage = null
    }

    fun dismissSubscriptionNotice() {
        subscriptionNoticeOpen = false
    }

    /**
     * Checks for sources, then download access; the allowed path parks the source and episode and
     * opens the download mode sheet.
     */
    fun download(source: SimbaSource?) {
        val poster = detail ?: return
        val fileSources = currentSources()
        if (fileSources.isEmpty()) {
            toast("برای این عنوان فایلی برای دانلود ثبت نشده است.")
            return
        }
        requestAccess(poster, "download") {
            onDownloadSourceResolved(this, poster, source, fileSources)
        }
    }

    fun downloadEpisode(episode: SimbaEpisode) {
        val poster = detail ?: return
        // Selects the episode first, so currentEpisode() and season numbers in the request match
        // it; an episode not in the current season leaves the selection unchanged.
        val index = currentEpisodes().indexOfFirst { it.id == episode.id }
        if (index >= 0) selectedEpisodeIndex = index
        val sources = episode.sources.orEmpty()
        if (sources.isEmpty()) {
            toast("برای این قسمت فایلی برای دانلود ثبت نشده است.")
            return
        }
        // Past the access check, the companion helper presets the source only when the episode has
        // exactly one.
        requestAccess(poster, "download") {
            downloadEpisode(this, episode, sources)
        }
    }

    fun downloadScheduleSummary(): String = FilmDownloadSchedule.summary(prefs)

    /**
     * Loads countries for the profile options only when none are known yet.
     */
    fun ensureProfileOptions() {
        if (countries.isEmpty()) loadCountries()
    }

    fun hasPendingDetailScroll(): Boolean = pendingDetailScroll != null

    /**
     * Watch history entry for the open title and its current episode, or null.
     */
    fun historyForCurrent(): SimbaHistoryItem? {
        val detail = detail ?: return null
        return prefs.historyFor(detail.id, currentEpisode()?.id)
    }

    fun historyForEpisode(episode: SimbaEpisode): SimbaHistoryItem? {
        val detail = detail ?: return null
        return prefs.historyFor(detail.id, episode.id)
    }

    fun homeRowState(key: String): LazyListState =
        homeRowStates.getOrPut(key) { LazyListState(0, 0) }

    fun image(url: String?) = api.resolveImage(url)

    /**
     * Matches watched entries on content id and episode id; a movie matches an entry with a null
     * episode id.
     */
    fun isCurrentWatched(): Boolean {
        val detail = detail ?: return false
        // Movies are tracked without an episode id.
        val episodeId = if (detail.isSeries) currentEpisode()?.id else null
        return watched.any { it.contentId == detail.id && it.episodeId == episodeId }
    }

    fun isEpisodeWatched(episode: SimbaEpisode): Boolean {
        val detail = detail ?: return false
        return watched.any { it.contentId == detail.id && it.episodeId == episode.id }
    }

    /**
     * A reset empties the list and allows paging; a non-reset call is refused while any load runs.
     * Each call gets a new request id and cancels the previous request, so only the newest may
     * write.
     */
    fun loadActors(reset: Boolean, query: String) {
        if (!reset && (actorsLoading || actorsLoadingMore)) return
        if (reset) {
            actors = emptyList(); actorsPage = 1; actorsHasMore = true
            actorsError = null; actorsResetKey += 1
        }
        if (!actorsHasMore) return
        val requestId = ++actorsRequestId
        actorsRequestJob?.cancel()
        actorsLoading = true
        actorsLoadingMore = !reset
        actorsError = null
        val wanted = query.trim()
        val requestedPage = if (reset) 1 else actorsPage
        actorsRequestJob = scope.launch {
            try {
                var page = repo.actors(requestedPage, wanted)
                // An empty first page for a search falls back to the full list,
                // filtered locally by name.
                if (requestedPage == 1 && wanted.isNotBlank() && page.isEmpty()) {
                    page = repo.actors(1, "").filter {
                        (it.starName ?: "").contains(wanted, ignoreCase = true)
                    }
                }
                if (requestId != actorsRequestId) return@launch
                // An actor counts as already shown only when both id and name match.
                val existingIds = actors.map { it.starId to it.starName }.toSet()
                val freshPage = page.filterNot {
                    (it.starId to it.starName) in existingIds
                }
                // On reset the page replaces the list as is; later pages add only the new actors.
                actors = if (reset) page else actors + freshPage
                actorsPage = requestedPage + 1
                // Only the unfiltered list pages on, while full pages bring new actors.
                actorsHasMore = wanted.isBlank() && page.size >= 20 && freshPage.isNotEmpty()
            } catch (e: Exception) {
                if (requestId == actorsRequestId) {
                    actorsError = e.message ?: "دریافت بازیگران انجام نشد."
                    actorsHasMore = false
                }
            } finally {
                if (requestId == actorsRequestId) {
                    actorsLoading = false
                    actorsLoadingMore = false
                }
            }
        }
    }

    /**
     * Either load flag blocks the call, reset included. browseTitles reads the filter fields at
     * request time, so callers set them first.
     */
    fun loadBrowse(reset: Boolean) {
        if (browseLoading || browseLoadingMore) return
        if (reset) {
            browseItems = emptyList(); browsePage = 0; browseHasMore = true; browseError = null; browseResetKey += 1
        }
        if (!browseHasMore) return
        browseLoading = true
        scope.launch {
            runCatching { browseTitles(browsePage) }
                .onSuccess { page ->
                    browseItems = if (reset) page else browseItems + page
                    browsePage += 1
                    // Paging stops at the first empty page; a failure also stops it and keeps the
                    // error.
                    browseHasMore = page.isNotEmpty()
                    browseError = null
                }
                .onFailure { e ->
                    browseError = e.message ?: "دریافت فیلم‌ها انجام نشد."
                    browseHasMore = false
                }
            browseLoading = false
        }
    }

    /**
     * Needs a selected collection with a link. Pages start at 1, and a page of fewer than 24 items
     * is taken as the last.
     */
    fun loadCollectionContent(reset: Boolean) {
        val collection = selectedCollection ?: return
        val link = collection.link ?: return
        if (collectionsLoading) return
        if (reset) { collectionItems = emptyList(); collectionPage = 1; collectionsHasMore = true; collectionsError = null }
        if (!collectionsHasMore) return
        collectionsLoading = true
        scope.launch {
            runCatching { repo.curatedContent(link, collectionPage).items }
                .onSuccess {
                    collectionItems = if (reset) it else collectionItems + it
                    collectionPage += 1
                    collectionsHasMore = it.size >= 24
                    collectionsError = null
                }
                .onFailure {
                    collectionsError = it.message ?: "دریافت آثار انجام نشد."
                    collectionsHasMore = false
                }
            collectionsLoading = false
        }
    }

    /**
     * Loads the collection list for collectionsTab; on failure the list is emptied and the error
     * kept.
     */
    fun loadCollectionLinks() {
        collectionsLoading = true
        collectionsError = null
        scope.launch {
            try {
                collectionLinks = repo.curatedLinks(collectionsTab)
            } catch (e: Exception) {
                collectionsError = e.message ?: "دریافت منتخب‌ها انجام نشد."
                collectionLinks = emptyList()
            } finally {
                collectionsLoading = false
            }
        }
    }

    /**
     * Refused without a content id, or for a next page while loading or when no more pages exist.
     * A reset cancels the running request and starts again at page 1.
     */
    fun loadContentReviews(reset: Boolean) {
        if (contentReviewsId.isBlank() || (!reset && (contentReviewsLoading || !contentReviewsHasMore))) return
        if (reset) {
            contentReviewsJob?.cancel()
            contentReviewItems = emptyList()
            contentReviewsPage = 1
            contentReviewsError = null
        }
        contentReviewsLoading = true
        // Example: with contentReviewsPage at 2, a next-page call asks for 3 and stores 3 only
        // after it succeeds.
        val requestedPage = if (reset) 1 else contentReviewsPage + 1
        contentReviewsJob = scope.launch {
            runCatching { social.fetchContentReviews(contentReviewsKind, contentReviewsId, requestedPage) }
                .onSuccess { page ->
                    if (reset) {
                        contentReviewItems = page.reviews
                    } else {
                        contentReviewItems = (contentReviewItems + page.reviews)
                            .distinctBy { it.id }
                    }
                    contentReviewsPage = requestedPage
                    contentReviewsHasMore = page.hasMore
                    contentReviewsError = null
                }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    // Only a failed first page shows an error; a failed later page just stops
                    // paging.
                    if (reset) contentReviewsError = e.message ?: "دریافت نقدها انجام نشد."
                    contentReviewsHasMore = false
                }
            contentReviewsLoading = false
        }
    }

    // Browse page by kind, from the same filter endpoints loadMoreBrowse uses.
    private suspend fun browseTitles(page: Int): List<SimbaPoster> = when (browseKind) {
        "movie" -> repo.moviesPage(browseGenreId, browseOrder, page)
        "serie" -> repo.seriesPage(browseGenreId, browseOrder, page)
        else -> repo.mixedPage(browseGenreId, browseCountryId, browseOrder, page)
    }.items

    /**
     * Only "tweets" and "reviews" are accepted. Tweets are loaded the first time their tab opens
     * while the list is empty and idle.
     */
    fun selectContentReviewsTab(tab: String) {
        if (tab == "tweets" || tab == "reviews") {
            contentReviewsTab = tab
            if (tab == "tweets" && contentTweets.isEmpty() && !contentTweetsLoading) loadContentTweets(reset = true)
        }
    }

    /**
     * Same paging rules as loadContentReviews, but failures show no message and only stop further
     * pages.
     */
    fun loadContentTweets(reset: Boolean) {
        if (contentReviewsId.isNullOrBlank()) return
        if (!reset && (contentTweetsLoading || !contentTweetsHasMore)) return

        if (reset) {
            contentTweetsJob?.cancel(null)
            contentTweets = emptyList()
            contentTweetsPage = 1
        }
        contentTweetsLoading = true
        val page = if (reset) 1 else contentTweetsPage + 1
        contentTweetsJob = scope.launch {
            val result = runCatching {
                social.fetchContentTweets(
                    contentReviewsKind,
                    contentReviewsId,
                    page
                )
            }
            result.onSuccess { tweetPage ->
                // Append the new page, keeping only the first tweet for each id.
                val tweets = if (reset) tweetPage.tweets
                else (contentTweets + tweetPage.tweets).distinctBy { it.id }
                contentTweets = tweets
                contentTweetsPage = page
                contentTweetsHasMore = tweetPage.hasMore
            }
            result.exceptionOrNull()?.let {
                contentTweetsHasMore = false
            }
            contentTweetsLoading = false
        }
    }

    /**
     * Unless forced, it runs only while home is null, and never while a load is running. Only a
     * failure of repo.home() sets homeError; every later request is wrapped so its failure leaves
     * that row as it was or empty.
     */
    fun loadHome(force: Boolean = false) {
        if (homeLoading || (!force && home != null)) return
        homeLoading = true
        homeError = null
        scope.launch {
            try { val loadedHome = repo.home(); home = loadedHome
                // Promo banners are kept from the last successful fetch when this one fails.
                runCatching { repo.promoBanners() }.getOrNull()?.let { promoBanners = it }
                if (genres.isEmpty()) runCatching { repo.genres() }.getOrNull()?.let { genres = it }
                val homeCountries = loadedHome.countries.orEmpty()
                // Countries bundled with home win; otherwise the repository is asked only when
                // none are known.
                if (homeCountries.isNotEmpty()) countries = curatedCountries(homeCountries)
                else if (countries.isEmpty()) runCatching { repo.countries() }.getOrNull()?.let { countries = it }
                // Genre titles from the genre endpoint are preferred over those bundled with home.
                val genreSource = genres.ifEmpty { loadedHome.genres.orEmpty() }
                // Matches either spelling of the title, with a space or a zero-width non-joiner,
                // ignoring case; with no match the default id is kept.
                freshGenreId = genreSource.genreId("تازه های باحال", "تازه\u200cهای باحال") ?: "16"
                turkishGenreId = genreSource.genreId("ترکی") ?: "35"
                koreanGenreId = genreSource.genreId("کره") ?: "36"
                val order = SimbaFilmOrder.Created.value
                // Each row is capped at 20 items.
                freshSeries = runCatching { repo.seriesPage(freshGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                // An empty genre row falls back to the newest series of genre "0".
                if (freshSeries.isEmpty()) freshSeries = runCatching { repo.seriesPage("0", order, 0) }.getOrNull()?.items.orEmpty().take(20)
                freshPosters = runCatching { repo.mixedPage(freshGenreId, "0", order, 0) }.getOrNull()?.items.orEmpty().take(20)
                // An empty mixed row reuses the series row, so simbaSlides keeps content to show.
                if (freshPosters.isEmpty()) freshPosters = freshSeries
                turkishSeries = runCatching { repo.seriesPage(turkishGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                koreanSeries = runCatching { repo.seriesPage(koreanGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                // Local lists are reread after the network work.
                refreshLocal()
            } catch (e: Exception) { homeError = e.message ?: "دریافت صفحه خانه فیلم و سریال انجام نشد."
            } finally { homeLoading = false }
        }
    }

    // Id of the first genre whose title equals one of the names; the default when none matches or the id is blank.
    private fun List<SimbaGenre>.genreId(vararg names: String, default: String? = null): String? =
        firstOrNull { g -> val title = g.title ?: ""; names.any { title.equals(it, ignoreCase = true) } }?.id?.takeUnless { it.isBlank() } ?: default

    /**
     * Refused while a load runs; a failure empties the channel list and keeps the error.
     */
    fun loadLive() {
        if (liveLoading) return
        liveLoading = true
        liveError = null
        scope.launch {
            try { liveChannels = repo.channels() }
            catch (e: Exception) {
                liveError = e.message ?: "دریافت پخش زنده انجام نشد."
                liveChannels = emptyList()
            } finally { liveLoading = false }
        }
    }
    /**
     * Reuses the current request id instead of taking a new one, so a search started meanwhile
     * makes this page stale.
     */
    fun loadMoreActors() {
        if (actorsLoading || actorsLoadingMore || !actorsHasMore) return
        actorsLoadingMore = true
        val requestId = actorsRequestId
        scope.launch {
            try {
                val next = repo.actors(actorsPage, actorsQuery.trim())
                // A page asked for before a new actor search started is dropped.
                if (requestId != actorsRequestId) return@launch
                // An actor counts as a duplicate only when both id and name match
                val unique = next.filter { item ->
                    actors.none { it.starId == item.starId && it.starName == item.starName }
                }
                actors = actors + unique
                actorsPage += 1
                // Paging stops on a short page or on a page with only known actors.
                actorsHasMore = next.size >= 20 && unique.isNotEmpty()
            } catch (e: Exception) {
                actorsHasMore = false
            } finally {
                actorsLoadingMore = false
            }
        }
    }

    /**
     * Fetches the next zero-based page with the current filters and appends only posters whose ids
     * are not listed yet.
     */
    fun loadMoreBrowse() {
        if (browseLoading || browseLoadingMore || !browseHasMore) return
        browseLoadingMore = true
        scope.launch {
            try {
                val next = when (browseKind) {
                    "movie" -> repo.moviesPage(browseGenreId, browseOrder, browsePage)
                    "serie" -> repo.seriesPage(browseGenreId, browseOrder, browsePage)
                    else -> repo.mixedPage(browseGenreId, browseCountryId, browseOrder, browsePage)
                }
                val unique = next.items.filter { item -> browseItems.none { it.id == item.id } }
                browseItems = browseItems + unique
                browsePage += 1
                // A full page that brings nothing new also stops paging.
                browseHasMore = next.hasMore && unique.isNotEmpty()
            } catch (e: Exception) {
                browseHasMore = false
            } finally {
                browseLoadingMore = false
            }
        }
    }
    /**
     * Next page of the selected collection; with no collection the launch returns inside try, and
     * finally still clears the flag.
     */
    fun loadMoreCollections() {
        if (collectionsLoading || collectionsLoadingMore || !collectionsHasMore) return
        collectionsLoadingMore = true
        scope.launch {
            try {
                val next = repo.curatedContent(
                    selectedCollection?.link ?: return@launch,
                    collectionPage
                )
                val unique = next.items.filter { item -> collectionItems.none { it.id == item.id } }
                collectionItems = collectionItems + unique
                collectionPage += 1
                collectionsHasMore = next.hasMore && unique.isNotEmpty()
            } catch (e: Exception) {
                collectionsHasMore = false
            } finally {
                collectionsLoadingMore = false
            }
        }
    }

    /**
     * Asks for searchPage + 1 with the query and tab captured at call time. Example: after page 1,
     * this fetches 2 and sets searchPage to 2 only if the query and tab are unchanged.
     */
    fun loadMoreSearch() {
        if (searchLoading || searchLoadingMore || !searchHasMore) return
        val query = searchQuery.trim()
        if (query.length < 2) return
        searchLoadingMore = true
        val tab = searchTab
        scope.launch {
            try {
                val nextPage = searchPage + 1
                val page = repo.search(query, tab == SimbaSearchTab.English, nextPage)
                // A page for a query or tab that is no longer current is dropped.
                if (searchQuery.trim() != query || searchTab != tab) return@launch
                // keep only posters that are not listed yet
                val fresh = page.items.filter { item -> searchResults.none { it.id == item.id } }
                searchResults = searchResults + fresh
                searchPage = nextPage
                // Stops when the server reports no more pages or the page adds nothing new.
                searchHasMore = page.hasMore && fresh.isNotEmpty()
            } catch (e: Exception) {
                if (searchQuery.trim() == query && searchTab == tab) searchHasMore = false
            } finally {
                searchLoadingMore = false
            }
        }
    }
    fun logoutAccount() { onLogout() }
    /**
     * Waits 450 ms after the last change before a reset search; each change cancels the previous
     * wait.
     */
    fun onActorsQueryChanged(value: String) { actorsQuery = value; actorsJob?.cancel(); actorsJob = scope.launch { delay(450); loadActors(true, value) } }
    /**
     * Runs a banner's action by its type. Link actions open only http or https URLs, and a failed
     * browser start shows a toast.
     */
    fun onBannerAction(banner: SocialBanner) {
        when (banner.actionType) {
            "stories" -> social.openStoryViewer(0)
            "ai" -> social.openAi()
            "subscribe" -> if (subscribed) toast("اشتراک شما فعال است.") else subscribeFromPaywall()
            "downloads" -> openDownloads()
            "url" -> {
                val url = banner.actionValue.orEmpty()
                if (url.startsWith("https://") || url.startsWith("http://")) runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { toast("مرورگر باز نشد.") }
            }
            "film" -> {
                // action value has the form "id|type"
                val parts = banner.actionValue.orEmpty().split("|", limit = 2)
                // Example: "123|serie" opens id 123 as a series; "123" alone opens it as a movie;
                // a blank id does nothing.
                val id = parts.getOrNull(0).orEmpty()
                val kind = parts.getOrNull(1).orEmpty().ifBlank { "movie" }
                if (id.isNotBlank()) openDetail(id, kind)
            }
        }
    }
    /**
     * Rereads local lists and lets the social controller refresh.
     */
    fun onResume() { refreshLocal(); social.onResume() }
    /**
     * Bumps the reset key at once so a search in flight for older text is dropped when it returns.
     */
    fun onSearchQueryChanged(value: String) {
        searchQuery = value; searchJob?.cancel()
        // A search already on its way for the earlier text is dropped when it lands.
        searchResetKey = searchResetKey + 1
        // Under two trimmed characters everything is cleared at once with no request. Example: "a"
        // clears the results, "ab" searches after the delay.
        if (value.trim().length < 2) { searchResults = emptyList(); searchLoading = false; searchLoadingMore = false; searchError = null; searchHasMore = false; searchPage = 1; return }
        // Searches 550 ms after the last change, in the tab selected at that moment.
        searchJob = scope.launch { delay(550); performSearch(value, searchTab) }
    }
    /**
     * Routes a slide by type: "2" searches its category or title, "5" browses its genre, "4" opens
     * its poster, "3" plays its channel, "1" and other types open an http or https URL. Only "1"
     * shows a toast when no browser starts.
     */
    fun onSimbaSlide(slide: SimbaSlide) {
        when (slide.type) {
            "2" -> {
                val query = slide.category?.title ?: slide.title.orEmpty()
                if (query.isNotBlank()) openSearchWithQuery(query)
            }
            "5" -> slide.genre?.let(::openBrowseGenre)
            "4" -> slide.poster?.let { p ->
                p.id?.takeIf { it.isNotBlank() }?.let { id -> openDetail(id, p.type.orEmpty().ifBlank { "movie" }, p.title) }
            }
            "3" -> slide.channel?.let(::playLive)
            "1" -> slide.url?.takeIf { it.startsWith("http://") || it.startsWith("https://") }?.let { url ->
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { toast("مرورگر باز نشد.") }
            }
            else -> slide.url?.takeIf { it.startsWith("http://") || it.startsWith("https://") }?.let { url ->
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }
    /**
     * Hides the sheet, then acts on sourceAction. Download skips a second access check because
     * download() already ran one before the sheet opened.
     */
    fun onSourceSelected(source: SimbaSource) {
        val poster = detail ?: return
        sourceSheetVisible = false
        when (sourceAction) {
            FilmSourceAction.Download -> executeDownload(source)
            FilmSourceAction.External -> {
                val packageName = pendingExternalPackage
                pendingExternalPackage = null
                // The package was parked by chooseEpisodePlayer; the episode is the one the player
                // sheet was opened for.
                openExternal(source, packageName, episodePlayerTarget)
            }
            FilmSourceAction.Play -> requestAccess(poster, "play") {
                onSourceSelectedAction(this, poster, source)
            }
        }
    }
    /**
     * The parked download is cleared in every case. A grant resumes it without checking the
     * permission again; a refusal shows a toast.
     */
    fun onStoragePermissionResult(granted: Boolean) {
        val poster = pendingStoragePoster
        val source = pendingStorageSource
        val episode = pendingStorageEpisode
        pendingStoragePoster = null; pendingStorageSource = null; pendingStorageEpisode = null
        if (granted && poster != null && source != null) enqueueDownloadNow(poster, source, episode)
        else if (!granted && poster != null) toast("بدون اجازه حافظه، دانلود ذخیره نمی\u200cشود.")
    }
    /**
     * Rereads local data and starts the home load if none has run yet.
     */
    fun onTabSelected() {
        refreshLocal()
        if (home == null && !homeLoading) loadHome()
        social.onTabSelected()
    }
    fun openActorRanking() { social.loadActorRankings(); navigate(FilmScreen.ActorRanking) }
    fun openActors() { subScreenFrom = screen; navigate(FilmScreen.Actors); actorsQuery = ""; loadActors(true, "") }
    /**
     * The browse fields are set before loadBrowse(true), because the loader reads them when it
     * runs. Genres and countries load only when missing, and countries only for mixed browsing.
     */
    fun openBrowse(kind: String, title: String, genreId: String = "0", countryId: String = "0",
                   order: String = SimbaFilmOrder.Views.value, showGenreFilters: Boolean = false) {
        subScreenFrom = screen
        browseKind = kind; browseTitle = title; browseGenreId = genreId
        browseCountryId = countryId; browseOrder = order; browseShowGenreFilters = showGenreFilters
        navigate(FilmScreen.Browse); loadBrowse(true)
        if (genres.isEmpty()) loadGenres()
        if (countries.isEmpty() && kind == "mixed") loadCountries()
    }
    fun openBrowseAll(order: String, title: String) = openBrowse("mixed", title, "0", "0", order, false)
    fun openBrowseCountry(country: SimbaCountry) {
        openBrowse(kind = "mixed", title = country.title ?: "کشور", countryId = country.id ?: "0", showGenreFilters = false)
    }
    /**
     * Genre id "0" browses series or films when the title contains "سریال" or "فیلم", else
     * everything by views; "-1" browses everything by rating and "-2" by creation date. Other ids
     * browse that genre in mixed mode.
     */
    fun openBrowseGenre(genre: SimbaGenre) {
        val id = genre.id.orEmpty(); val title = genre.title.orEmpty()
        when {
            id == "0" && title.contains("سریال") -> openBrowse(kind = "serie", title = title, genreId = "0", order = SimbaFilmOrder.Views.value, showGenreFilters = false)
            id == "0" && title.contains("فیلم") -> openBrowse(kind = "movie", title = title, genreId = "0", order = SimbaFilmOrder.Views.value, showGenreFilters = false)
            id == "0" -> openBrowseAll(SimbaFilmOrder.Views.value, title.ifBlank { "همه فیلم و سریال" })
            id == "-1" -> openBrowseAll(SimbaFilmOrder.Rating.value, title.ifBlank { "همه فیلم و سریال" })
            id == "-2" -> openBrowseAll(SimbaFilmOrder.Created.value, title.ifBlank { "همه فیلم و سریال" })
            else -> openBrowse(kind = "mixed", title = title.ifBlank { "ژانر" }, genreId = id.ifBlank { "0" }, showGenreFilters = false)
        }
    }
    /**
     * The tab is clamped to 0 or 1; genres and countries load only when missing.
     */
    fun openCategories(tab: Int) {
        categoriesTab = tab.coerceIn(0, 1); subScreenFrom = screen; navigate(FilmScreen.Categories)
        if (genres.isEmpty()) loadGenres(); if (countries.isEmpty()) loadCountries()
    }
    /**
     * Opens the collection list with none selected and reloads the links.
     */
    fun openCollections() { subScreenFrom = screen; navigate(FilmScreen.Collections); selectedCollection = null; loadCollectionLinks() }
    /**
     * Needs an open detail with an id; the comment thread is keyed by kind and id.
     */
    fun openComments() {
        val poster = detail ?: return; val id = poster.id ?: return
        social.openComments(if (poster.isSeries) "serie" else "movie", id)
        commentsResetKey += 1; navigate(FilmScreen.Comments)
    }

    fun openCommunitySuggestions() {
        social.loadCommunityAll(false)
        navigate(FilmScreen.CommunitySuggestions)
    }

    fun openContentRanking() {
        social.loadContentRankings(social.contentRankingYear, social.contentRankingKind, social.contentRankingCountry)
        navigate(FilmScreen.ContentRanking)
    }

    /**
     * Resets both the reviews and tweets lists for the new title; tweets load later when their tab
     * is chosen.
     */
    fun openContentReviews(kind: String, contentId: String, title: String) {
        if (contentId.isBlank()) return
        contentReviewsKind = if (kind == "serie") "serie" else "movie"
        contentReviewsId = contentId
        contentReviewsTitle = title
        contentReviewsTab = "reviews"
        contentReviewItems = emptyList()
        contentTweets = emptyList()
        contentReviewsError = null
        subScreenFrom = screen
        navigate(FilmScreen.ContentReviews)
        loadContentReviews(true)
    }

    /**
     * From another screen, it records the source screen and stacks any detail page still below in
     * the history. From Detail, it stacks the current page before replacing it, unless the same id
     * is opened again.
     */
    fun openDetail(id: String, kind: String, title: String? = null) {
        if (screen == FilmScreen.Detail) {
            if (detailRequestId != null && detailRequestId != id) {
                // Uses detailRequestId rather than detail, so a page that is still loading is
                // stacked too.
                detailTrail.addLast(DetailTrailEntry(detailRequestId!!, detailListState.firstVisibleItemIndex, detailListState.firstVisibleItemScrollOffset))
                screenHistory.addLast(FilmScreen.Detail)
            }
        } else {
            detailFrom = screen
            // A page still held below in the history is stacked too, since this one replaces it.
            if (detail != null && FilmScreen.Detail in screenHistory) detailTrail.addLast(DetailTrailEntry(detailRequestId!!, detailListState.firstVisibleItemIndex, detailListState.firstVisibleItemScrollOffset))
            // Navigates before loading, so the screen shows the cleared loading state.
            navigate(FilmScreen.Detail)
        }
        loadDetail(id, title)
    }

    fun openDevices() {
        navigate(FilmScreen.Devices)
        social.loadDevices()
    }

    fun openDownloadSettings() { subScreenFrom = screen; navigate(FilmScreen.DownloadSettings) }
    fun openDownloads() { subScreenFrom = screen; navigate(FilmScreen.Downloads) }

    fun openDuelsScreen() {
        subScreenFrom = screen
        navigate(FilmScreen.Duels)
        social.loadDuel()
    }

    /**
     * Subscription is checked first and opens the paywall at once; then the server access check
     * runs, and the launch happens in a coroutine because securing the source suspends.
     */
    fun openExternal(
        source: SimbaSource,
        packageHint: String?,
        episode: SimbaEpisode?
    ) {
        val current = detail ?: return
        externalSheetVisible = false
        if (!isSubscribed()) {
            paywallMessage = ("پخش با VLC، KMPlayer، MX Player و GOM Player فقط با اشتراک فعال سیمبا امکان‌پذیر است. پخش داخلی رایگان است.")
            paywallOpen = true
            return
        }
        requestAccess(current, "play") {
            scope.launch { launchExternal(current, episode, source, packageHint) }
        }
    }

    /**
     * Opens the external player sheet only when the open title has sources.
     */
    fun openExternalSheet() {
        if (detail == null) return
        if (currentSources().isEmpty()) {
            toast("سورسی برای پخش خارجی موجود نیست.")
            return
        }
        pendingExternalPackage = null
        externalSheetVisible = true
    }

    fun openFreshTitles() {
        openBrowse("mixed", "تازه‌های باحال", freshGenreId, order = SimbaFilmOrder.Created.value, showGenreFilters = false)
    }

    fun openHistory() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.History) }

    /**
     * Clears both stacks, so back from here has nowhere to go, and loads home data only when none
     * exists.
     */
    fun openHome() {
        screenHistory.clear()
        detailTrail.clear()
        screen = FilmScreen.Home
        refreshLocal()
        if (home == null && !homeLoading) loadHome()
        social.loadHomeExtras()
        social.loadHomeCommunity(true)
    }

    fun openKoreanSeries() {
        openBrowse("serie", "سریال‌های کره‌ای", koreanGenreId, order = SimbaFilmOrder.Created.value, showGenreFilters = false)
    }

    fun openLive() { subScreenFrom = screen; navigate(FilmScreen.Live); loadLive() }
    fun openMenu() { subScreenFrom = screen; navigate(FilmScreen.Menu); refreshLocal() }

    /**
     * The profile loader calls back with a user id; the companion helper opens the profile for a
     * positive id or shows a login toast.
     */
    fun openMyProfile() {
        social.loadMyProfile { userId -> openMyProfileAction(this, userId) }
    }

    /**
     * An unknown id does nothing; the playlist is read from prefs.
     */
    fun openPlaylist(id: String) {
        val playlist = prefs.playlist(id) ?: return
        selectedPlaylist = playlist
        navigate(FilmScreen.PlaylistDetail)
    }

    fun openPlaylists() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Playlists) }

    /**
     * Scrolls the grid to the top so a newly opened playlist does not keep the previous list's
     * position.
     */
    fun openProfilePlaylist(playlist: SocialProfilePlaylist) {
        selectedProfilePlaylist = playlist
        subScreenFrom = screen
        navigate(FilmScreen.ProfilePlaylist)
        scope.launch { profilePlaylistGridState.scrollToItem(0) }
    }

    /**
     * Banners with links other than http or https are ignored without a message.
     */
    fun openPromoBanner(banner: SimbaPromoBanner) {
        val link = banner.link.orEmpty()
        if (link.startsWith("http://") || link.startsWith("https://")) {
            runCatching {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.onFailure { toast("مرورگر باز نشد.") }
        }
    }

    fun openPublicListScreen(id: String) {
        if (id.isBlank()) return
        subScreenFrom = screen
        navigate(FilmScreen.PublicList)
        social.openPublicList(id)
    }

    fun openPublicListsScreen() {
        subScreenFrom = screen
        navigate(FilmScreen.PublicLists)
        social.loadPublicLists()
    }

    fun openRanking() {
        subScreenFrom = screen
        navigate(FilmScreen.Ranking)
        social.loadWatchLeaderboard("all")
    }

    fun openRecommendedUsers() {
        social.loadRecommendedAll(false)
        navigate(FilmScreen.RecommendedUsers)
    }

    fun openSaved() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Saved) }

    /**
     * Runs a search at once, without the debounce, when the query has two or more trimmed
     * characters. Trending terms come from the social hot searches, else from repo.trending();
     * both are cleaned the same way.
     */
    fun openSearch(query: String) {
        subScreenFrom = screen
        navigate(FilmScreen.Search)
        searchQuery = query
        searchResults = emptyList()
        searchError = null
        searchRecents = prefs.searchRecents()
        scope.launch {
            val hot = cleanTrendingTerms(social.fetchHotSearches())
            // Existing trending terms stay when the hot list is empty and the fallback fails.
            if (hot.isNotEmpty()) searchTrending = hot
            else runCatching { repo.trending() }.onSuccess { searchTrending = cleanTrendingTerms(it) }
        }
        if (query.trim().length >= 2) performSearch(query, searchTab)
    }

    /**
     * Same as openSearch, but also logs the query.
     */
    fun openSearchWithQuery(query: String) {
        openSearch(query)
        social.logSearch(query)
    }

    fun openSocialSettings() {
        subScreenFrom = screen
        social.openSettings()
        navigate(FilmScreen.SocialSettings)
    }

    fun openSourceSheet(action: FilmSourceAction) {
        sourceAction = action
        sourceSheetVisible = true
    }

    fun openSupport() { supportOpen = true }

    fun openTopContentScreen(kind: String, period: String) {
        subScreenFrom = screen
        navigate(FilmScreen.TopContent)
        social.prepareTopContentAll(kind, period)
    }

    /** Opens the full list behind a trends section. */
    fun openTrendSection(scope: String, kind: String, period: String) {
        social.loadTrendAll(scope, kind, period)
        navigate(FilmScreen.TrendAll)
    }

    fun openTurkishSeries() {
        openBrowse("serie", "سریال‌های ترکی", turkishGenreId, order = SimbaFilmOrder.Created.value, showGenreFilters = false)
    }

    /**
     * subScreenFrom keeps its first value when the screen is already open; the list always reloads
     * and scrolls to the top.
     */
    fun openTweets() {
        if (screen != FilmScreen.Tweets) subScreenFrom = screen
        navigate(FilmScreen.Tweets)
        social.loadTweets(true)
        scope.launch { tweetsListState.scrollToItem(0) }
    }

    /**
     * Ids of zero or below are ignored. profileFrom keeps its first value when moving from one
     * profile to another.
     */
    fun openUserProfile(userId: Long) {
        if (userId <= 0L) return
        if (screen != FilmScreen.Profile) profileFrom = screen
        social.openUserProfile(userId)
        navigate(FilmScreen.Profile)
    }

    fun openWatched() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Watched) }

    fun pauseDownload(id: String) { FilmDownloadManager.pause(context, id) }

    /**
     * Up to 20 actors for a picker. Queries under two characters clear the list, and a failure
     * keeps the previous one; both picker searches share one loading flag.
     */
    fun pickerSearchActors(query: String) {
        val clean = query.trim()
        if (clean.length < 2) { pickerActors = emptyList(); return }
        pickerSearchLoading = true
        scope.launch {
            runCatching { repo.actors(1, clean) }.onSuccess { pickerActors = it.take(20) }
            pickerSearchLoading = false
        }
    }

    /**
     * Same rules as pickerSearchActors, using the first page of search results.
     */
    fun pickerSearchContent(query: String) {
        val clean = query.trim()
        if (clean.length < 2) {
            pickerPosters = emptyList()
            return
        }
        pickerSearchLoading = true
        scope.launch {
            runCatching { repo.search(clean, false, 1) }
                .onSuccess { page -> pickerPosters = page.items.take(20) }
            pickerSearchLoading = false
        }
    }

    /**
     * A series with a current episode goes to the episode player sheet instead. Otherwise, after
     * the access check, a given source plays, a single source plays, and several open the sheet.
     */
    fun play(source: SimbaSource? = null) {
        val detail = detail ?: return
        if (detail.isSeries) {
            val episode = currentEpisode()
            if (episode != null) {
                playEpisode(episode)
                return
            }
        }
        val sources = currentSources()
        if (sources.isEmpty()) {
            toast("برای این عنوان سورس پخشی ثبت نشده است.")
            return
        }
        requestAccess(detail, "play") { onPlayAction(source, this, detail, sources) }
    }

    /**
     * Only completed downloads play. The file is looked up again because it may have moved, and a
     * missing file marks the download failed.
     */
    fun playDownloaded(item: SimbaDownloadItem) {
        if (item.status != "completed") {
            toast("این فایل هنوز کامل دانلود نشده است.")
            return
        }
        scope.launch {
            // Locate the stored file off the main thread; it may have moved since the download finished.
            val uri = withContext(Dispatchers.IO) { playableUri(item) }
            if (uri.isNullOrBlank()) {
                toast("فایل ذخیره\u200cشده این دانلود پیدا نشد. یک\u200cبار دیگر دانلود کن.")
                FilmDownloadManager.update(item.copy(status = "failed", error = "فایل ذخیره\u200cشده پیدا نشد."))
                return@launch
            }
            // A file found at a new location is stored back, and its error is cleared.
            if (uri != item.fileUri) {
                FilmDownloadManager.update(item.copy(fileUri = uri, error = null))
            }
            // Downloaded files start at position 0 with no alternative sources or subtitles.
            val intent = Intent(context, FilmPlayerActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("url", uri)
                putExtra("title", item.title)
                putExtra("subtitle", item.episodeTitle)
                putExtra("image", item.image)
                putExtra("kind", item.kind)
                putExtra("id", item.contentId ?: item.id)
                putExtra("episodeId", item.episodeId)
                putExtra("episodeTitle", item.episodeTitle)
                putExtra("startPosition", 0L)
                putExtra("sources", "[]")
                putExtra("subtitles", "[]")
            }
            context.startActivity(intent)
        }
    }

    /**
     * Selects the episode when it belongs to the current season, then opens the player sheet;
     * without sources it stops with a toast.
     */
    fun playEpisode(episode: SimbaEpisode) {
        if (detail == null) return
        val index = currentEpisodes().indexOfFirst { it.id == episode.id }
        if (index >= 0) {
            selectedEpisodeIndex = index
        }
        if (episode.sources.orEmpty().isEmpty()) {
            toast("برای این قسمت سورس پخشی ثبت نشده است.")
            return
        }
        episodePlayerTarget = episode
        episodePlayerSheetVisible = true
    }

    /**
     * A channel without sources does nothing. The first source is played, and all of them are
     * passed so the player can switch.
     */
    fun playLive(channel: SimbaChannel) {
        val source = channel.sources?.firstOrNull() ?: return
        val intent = Intent(context, FilmPlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("url", source.url)
            putExtra("title", channel.title)
            putExtra("image", api.resolveImage(channel.image))
            putExtra("kind", "channel")
            // The "live-" prefix keeps channel ids apart from film ids in the player.
            putExtra("id", "live-" + channel.id)
            putExtra("isLive", true)
            putExtra("sources", gson.toJson(channel.sources.orEmpty()))
            putExtra("subtitles", "[]")
        }
        pauseMusic()
        context.startActivity(intent)
    }

    /**
     * Plays at position 0 with no source list or subtitles, so the trailer does not enter normal
     * playback switching.
     */
    fun playTrailer() {
        val detail = detail ?: return
        // Prefer the dedicated trailer, otherwise fall back to the first playable teaser source.
        val trailer = detail.trailer?.takeIf { !it.url.isNullOrBlank() }
            ?: currentSources().firstOrNull { it.isTeaser && !it.url.isNullOrBlank() }
        if (trailer == null) {
            toast("پیش\u200cنمایشی برای این عنوان ثبت نشده است.")
            return
        }
        val url = trailer.url ?: return
        val intent = Intent(context, FilmPlayerActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("url", url)
            putExtra("title", detail.title)
            putExtra("subtitle", "پیش\u200cنمایش")
            putExtra("image", api.resolveImage(detail.cover ?: detail.image))
            putExtra("startPosition", 0L)
            putExtra("sources", "[]")
            putExtra("subtitles", "[]")
        }
        pauseMusic()
        context.startActivity(intent)
    }

    fun publicListVisibleCount(id: String): Int = publicListVisibleCounts[id] ?: 30

    /**
     * Rereads every local list from prefs. selectedPlaylist is reloaded by id, so it becomes null
     * when that playlist no longer exists.
     */
    fun refreshLocal() {
        saved = prefs.saved()
        // Hidden history entries are keyed as "<id>|<episodeId>".
        val hiddenKeys = prefs.hiddenHistoryKeys()
        // Example: a movie history entry "abc" without an episode is hidden by key "abc|".
        history = (prefs.history().filter { !hiddenKeys.contains(it.id + "|" + (it.episodeId ?: "")) })
        watched = prefs.watched()
        playlists = prefs.playlists()
        selectedPlaylist = selectedPlaylist?.let { prefs.playlist(it.id) }
        // Only entries watched past five seconds count as "continue watching".
        continueWatching = history.filter { it.position > 5000L }.take(8)
    }

    /**
     * Refused while running. The server address is refreshed first, then home is reloaded with
     * force; any exception shows the retry toast.
     */
    fun refreshServer() {
        if (serverRefreshing) return
        serverRefreshing = true
        scope.launch {
            try {
                social.refreshServer()
                loadHome(true)
                toast("آدرس سرور به\u200cروزرسانی شد.")
            } catch (e: Exception) {
                toast("اتصال به سرور برقرار نشد؛ دوباره تلاش کن.")
            } finally {
                serverRefreshing = false
            }
        }
    }

    /**
     * Only logged-in users can refresh; the profile refresh itself runs in the host.
     */
    fun refreshSubscriptionStatus() {
        if (!loggedIn) {
            toast("برای بروزرسانی وضعیت اشتراک وارد حساب شو.")
            return
        }
        refreshUserProfile()
        toast("وضعیت اشتراک در حال بروزرسانی است.")
    }

    fun removeDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.remove(context, item.id)
        social.scheduleLibrarySync()
    }

    /**
     * Hides the entry in prefs instead of deleting it, so refreshLocal filters it out.
     */
    fun removeHistory(item: SimbaHistoryItem) {
        prefs.hideHistory(item.id, item.episodeId)
        refreshLocal()
    }

    fun removePlaylistItem(item: SimbaPlaylistItem) {
        val playlist = selectedPlaylist ?: return
        prefs.removeFromPlaylist(playlist.id, item.id, item.kind)
        refreshLocal()
        social.scheduleLibrarySync()
        selectedPlaylist = prefs.playlist(playlist.id)
    }

    /**
     * Only the saved list is reread, since nothing else depends on it.
     */
    fun removeSaved(item: SimbaSavedItem) {
        prefs.removeSaved(item.id, item.kind)
        saved = prefs.saved()
        social.scheduleLibrarySync()
    }

    fun requestProfileEdit() {
        profileEditRequested = true
        openMyProfile()
    }

    fun resumeDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.resume(context, item)
    }

    fun retryApiComments() {
        val id = detail?.id ?: return
        loadApiComments(id)
    }

    fun retryDownload(item: SimbaDownloadItem) {
        FilmDownloadManager.retry(context, item)
    }

    /**
     * Stores the chosen taste and marks the taste step as done, both in prefs and in state.
     */
    fun saveProfileTaste(genres: Set<String>, countries: Set<String>) {
        prefs.favoriteGenres = genres
        prefs.favoriteCountries = countries
        prefs.profileTasteDone = true
        profileTasteDone = true
    }

    fun selectCategoriesTab(index: Int) {
        categoriesTab = index.coerceIn(0, 1)
    }

    /**
     * Starts a fresh first page for the chosen collection and bumps the reset key so the grid
     * returns to the top.
     */
    fun selectCollection(link: SimbaCuratedLink) {
        selectedCollection = link
        collectionItems = emptyList()
        collectionPage = 1
        collectionsHasMore = true
        collectionsResetKey = collectionsResetKey + 1
        loadCollectionContent(true)
    }

    /**
     * Changing tab reruns the current query at once when it has two or more characters.
     */
    fun updateSearchTab(tab: SimbaSearchTab) {
        if (searchTab == tab) return
        searchTab = tab
        if (searchQuery.trim().length >= 2) performSearch(searchQuery, tab)
    }

    // Latest watched entry per series, newest first.
    fun watchedSeriesItems(): List<SimbaWatchedItem> =
        watched.filter { it.kind == "serie" }.groupBy { it.contentId }.values
            .mapNotNull { grouped -> grouped.maxByOrNull { it.watchedAt } }
            .sortedByDescending { it.watchedAt }

    /**
     * First entry per movie id, in the order prefs returns them.
     */
    fun watchedMovieItems(): List<SimbaWatchedItem> =
        watched.filter { it.kind == "movie" }.distinctBy { it.contentId }

    /**
     * Counts distinct episode ids watched for one title. Example: entries for episodes e1, e1 and
     * e2 give 2; entries without an episode id are not counted.
     */
    fun watchedEpisodeCount(contentId: String): Int =
        watched.filter { it.contentId == contentId && it.episodeId != null }
            .distinctBy { it.episodeId }
            .size

    /**
     * One grid state per trend scope, created on first request.
     */
    fun trendGridState(scope: String): LazyGridState =
        trendGridStates.getOrPut(scope) { LazyGridState(0, 0) }

    /**
     * Stores the mode. With a preset source the download runs at once; otherwise the source sheet
     * opens in Download mode and onSourceSelected runs it.
     */
    fun selectDownloadMode(mode: FilmDownloadMode) {
        setDownloadModePreference(mode)
        downloadModeSheetVisible = false
        val pending = pendingDownloadSource
        if (pending != null) {
            executeDownload(pending)
        } else {
            sourceAction = FilmSourceAction.Download
            sourceSheetVisible = true
        }
    }

    /**
     * Updates the state and persists the mode key so the next controller reads it back.
     */
    fun setDownloadModePreference(mode: FilmDownloadMode) {
        downloadMode = mode
        prefs.downloadMode = mode.key
    }

    /**
     * Out-of-range indexes are ignored.
     */
    fun selectEpisode(index: Int) {
        if (index in 0 until currentEpisodes().size) {
            selectedEpisodeIndex = index
        }
    }

    /**
     * A new season also selects its first playable episode; out-of-range indexes are ignored.
     */
    fun selectSeason(index: Int) {
        if (index in seasons.indices) {
            selectedSeasonIndex = index
            selectedEpisodeIndex = firstPlayableEpisodeIndex(seasons[index])
        }
    }

    /**
     * Reads and writes the app-wide theme state; the setter first stores the colour as an ARGB int
     * in prefs.
     */
    var accentColor: Color
        get() = ThemeStates.accentColorState.value
        set(color) {
            prefs.accentColor = color.toArgb()
            ThemeStates.accentColorState.value = color
        }

    /**
     * The same country does nothing; a new one reloads browsing from the first page.
     */
    fun setBrowseCountry(id: String) {
        if (browseCountryId == id) return
        browseCountryId = id
        loadBrowse(reset = true)
    }

    /**
     * The same genre does nothing; a new one reloads browsing from the first page.
     */
    fun setBrowseGenre(id: String) {
        if (browseGenreId == id) return
        browseGenreId = id
        loadBrowse(reset = true)
    }

    fun setPublicListVisibleCount(id: String, count: Int) {
        publicListVisibleCounts[id] = count
    }

    /**
     * Shares a text with the title through the system chooser; a failure shows a toast.
     */
    fun shareCurrent() {
        val value = detail ?: return
        val text = "«${value.title.orEmpty()}» را در سیمبا ببین\nhttps://movies.example"
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .let { Intent.createChooser(it, "تماشای گروهی") }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
            .onFailure { toast("برنامه اشتراک\u200cگذاری پیدا نشد.") }
    }

    /**
     * Local playlists are reread before the sheet opens, so it lists current playlists.
     */
    fun showAddToPlaylist() {
        if (detail == null) return
        refreshLocal()
        playlistAddSheetOpen = true
    }

    fun showCreatePlaylist() {
        playlistNameDialogOpen = true
    }

    fun showSubscriptionNotice(message: String) {
        subscriptionNoticeMessage = message
        subscriptionNoticeOpen = true
    }

    /**
     * The party values wait for the next launchPlayer call. If play() only opens a sheet, they
     * stay set until a source is played.
     */
    fun startPartyPlayback(party: SocialWatchParty) {
        partyCode = party.code
        partyHost = party.isHost
        play()
    }

    // A guest joining a party on another title opens that title and plays it once its detail has
    // loaded; a host or a party on the open title plays at once.
    fun joinPartyPlayback(party: SocialWatchParty) {
        if (party.isHost || detail?.id == party.contentId) return startPartyPlayback(party)
        openDetail(party.contentId, party.kind)
        // loadDetail sets detailLoading before this launch, so the flow first sees true and waits
        // until the page finishes loading, even when it fails.
        scope.launch { snapshotFlow { detailLoading }.first { !it }; startPartyPlayback(party) }
    }

    // Posters from the open detail, home genres, home posters and saved items, unique by id.
    fun storyCatalog(): List<SimbaPoster> {
        // The open detail is added first, so it wins over other posters with the same id. The
        // result is capped at 40.
        val pool = buildList {
            detail?.let { add(it) }
            addAll((home?.genres ?: emptyList()).flatMap { it.posters ?: emptyList() })
            addAll(home?.posters ?: emptyList())
            addAll(
                saved.map { item ->
                    SimbaPoster(
                        id = item.id,
                        title = item.title,
                        type = item.kind,
                        year = item.year,
                        image = item.image,
                        cover = item.cover
                    )
                }
            )
        }
        return pool.distinctBy { it.id }.take(40)
    }

    /**
     * Needs two trimmed characters; the query is recorded and logged before the search runs.
     */
    fun submitSearch() {
        val query = searchQuery.trim()
        if (query.length < 2) return
        prefs.addSearch(query)
        searchRecents = prefs.searchRecents()
        social.logSearch(query)
        performSearch(query, searchTab)
    }

    /**
     * Without a login, this asks for the normal login, while subscribeFromPaywall asks for the
     * purchase login.
     */
    fun subscribeFromNotice() {
        subscriptionNoticeOpen = false
        if (isLoggedIn()) openSubscription() else requestLogin()
    }

    fun subscribeFromPaywall() {
        paywallOpen = false
        if (isLoggedIn()) openSubscription() else requestPurchaseLogin()
    }

    /**
     * Both lists empty means the profile has no taste data, and the local taste is kept.
     */
    fun syncTasteFromProfile(
        genres: List<String>,
        countries: List<String>
    ) {
        if (genres.isEmpty() && countries.isEmpty()) return
        prefs.favoriteGenres = genres.toSet()
        prefs.favoriteCountries = countries.toSet()
        prefs.profileTasteDone = true
        profileTasteDone = true
    }

    fun toggleDescription() {
        descriptionExpanded = !descriptionExpanded
    }

    fun toggleLightTheme() {
        val next = !prefs.lightTheme
        prefs.lightTheme = next
        ThemeStates.lightThemeState.value = next
    }

    /**
     * prefs.toggleSaved returns whether the title is now saved, which picks the toast.
     */
    fun toggleSaved() {
        val value = detail ?: return
        val saved = prefs.toggleSaved(value)
        this.saved = prefs.saved()
        social.scheduleLibrarySync()
        toast(
            if (saved) "به لیست ذخیره\u200cشده\u200cها اضافه شد."
            else "از لیست ذخیره\u200cشده\u200cها حذف شد."
        )
    }

    /**
     * The same order does nothing; a new one reloads browsing from the first page.
     */
    fun updateBrowseOrder(order: String) {
        if (browseOrder == order) return
        browseOrder = order
        loadBrowse(reset = true)
    }

    /**
     * A new tab closes any open collection and reloads the links.
     */
    fun updateCollectionsTab(tab: String) {
        if (collectionsTab == tab) return
        collectionsTab = tab
        selectedCollection = null
        collectionsResetKey += 1
        loadCollectionLinks()
    }

    /**
     * Clamped to one day. Example: 2000 becomes 1440 and -5 becomes 0.
     */
    fun updateDownloadDelayMinutes(minutes: Int) {
        downloadDelayMinutes = minutes.coerceIn(0, 1_440)
        prefs.downloadDelayMinutes = downloadDelayMinutes
    }

    fun updateDownloadScheduleEnabled(enabled: Boolean) {
        downloadScheduleEnabled = enabled
        prefs.downloadScheduleEnabled = enabled
    }

    /**
     * Hours are clamped to 0..23 and persisted.
     */
    fun updateDownloadStartHour(hour: Int) {
        downloadStartHour = hour.coerceIn(0, 23)
        prefs.downloadStartHour = downloadStartHour
    }

    fun updateDownloadStopHour(hour: Int) {
        downloadStopHour = hour.coerceIn(0, 23)
        prefs.downloadStopHour = downloadStopHour
    }

    /**
     * A new tab bumps the reset key so the grid scrolls back to the top.
     */
    fun updateWatchedTab(tab: Int) {
        if (watchedTab == tab) return
        watchedTab = tab
        watchedResetKey += 1
    }

    /**
     * Helpers that take the controller as a parameter; being in the companion, they may write its
     * private setters.
     */
    companion object {

        private fun defaultUserLabel(): String = "کاربر"

        private fun chooseEpisodePlayer(
            controller: FilmController,
            poster: SimbaPoster,
            sources: List<SimbaSource>,
        ) {
            // One source plays directly; several open the sheet in Play mode.
            if (sources.size == 1) {
                controller.prepareAndPlay(poster, sources.first())
            } else {
                controller.sourceAction = FilmSourceAction.Play
                controller.sourceSheetVisible = true
            }
        }

        private fun downloadEpisode(
            controller: FilmController,
            episode: SimbaEpisode,
            sources: List<SimbaSource>,
        ) {
            controller.pendingDownloadEpisode = episode
            // singleOrNull presets only a lone source; with several, selectDownloadMode opens the
            // source sheet after the mode is chosen.
            controller.pendingDownloadSource = sources.singleOrNull()
            controller.downloadModeSheetVisible = true
        }

        private fun onDownloadSourceResolved(
            controller: FilmController,
            poster: SimbaPoster,
            source: SimbaSource?,
            sources: List<SimbaSource>,
        ) {
            controller.pendingDownloadEpisode = if (poster.isSeries) controller.currentEpisode() else null
            // A source chosen by the caller wins; otherwise a lone source is preset.
            controller.pendingDownloadSource = source ?: sources.singleOrNull()
            controller.downloadModeSheetVisible = true
        }

        private fun updateContentTweet(controller: FilmController, updatedTweet: SocialTweet) {
            // The updated tweet keeps the replies already shown for it.
            controller.contentTweets = controller.contentTweets.map { current ->
                if (current.id == updatedTweet.id) updatedTweet.copy(replies = current.replies) else current
            }
        }

        private fun unitCallback(): () -> Unit = {}

        private fun onSourceSelectedAction(controller: FilmController, poster: SimbaPoster, source: SimbaSource) {
            controller.prepareAndPlay(poster = poster, source = source)
        }

        private fun openMyProfileAction(controller: FilmController, userId: Long?) {
            // Ids of zero or below, and null, count as not logged in.
            if (userId != null && userId > 0L) controller.openUserProfile(userId)
            else controller.toast("برای مشاهده پروفایل وارد حساب سیمبا شوید.")
        }

        private fun onPlayAction(sheetSource: SimbaSource?, controller: FilmController, poster: SimbaPoster, sources: List<SimbaSource>) {
            // A source from the sheet wins, then a lone source; several sources reopen the sheet
            // in Play mode.
            if (sheetSource != null) controller.prepareAndPlay(poster = poster, source = sheetSource)
            else if (sources.size == 1) controller.prepareAndPlay(poster = poster, source = sources.first())
            else {
                controller.sourceAction = FilmSourceAction.Play
                controller.sourceSheetVisible = true
            }
        }
    }
}
