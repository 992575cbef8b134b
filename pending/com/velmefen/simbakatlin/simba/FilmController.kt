package com.velmefen.simbakatlin.simba

import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Holds the film section's screen state as Compose state that only this class writes. Login,
 * subscription and identity come in as lambdas, so each call reads the host's current value rather
 * than a value captured at construction.
 */
class FilmController(
    private val context: Context,
    private val prefs: SimbaPrefs,
    private val isSubscribed: () -> Boolean,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val requestPurchaseLogin: () -> Unit,
    private val openSubscription: () -> Unit,
    private val toast: (String) -> Unit,
    private val identityToken: () -> String,
    private val simbaIdentity: () -> SimbaIdentityConfig,
    private val currentUserName: () -> String,
    private val currentUserAvatar: () -> String,
    private val currentSubscription: () -> ActiveSubscription?,
    private val subscriptionDays: () -> Int,
    private val refreshUserProfile: () -> Unit,
    private val pauseMusic: () -> Unit,
    private val onRequestStoragePermission: () -> Unit,
    private val onLogout: () -> Unit
) {
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings or the scope.
     * Dispatchers.Main runs launched work on the main thread, where the Compose state below is
     * written.
     */
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main
    )
    private val repo = SimbaRepository()
    private val api = SimbaApi()
    private val gson = Gson()
    /**
     * Shares this controller's prefs, identity and login callbacks. Its tweet-message callback is
     * routed to the same toast.
     */
    private val social = FilmSocialController(context, prefs, identityToken, simbaIdentity, currentUserName, currentUserAvatar, currentSubscription, isLoggedIn, requestLogin, toast, { tweet -> toast(tweet) }, refreshUserProfile)

    var profileTasteDone: Boolean by mutableStateOf(false)
        private set

    var profileEditRequested: Boolean by mutableStateOf(false)
        private set
    var screen: FilmScreen by mutableStateOf(FilmScreen.Home)
        private set
    var supportOpen: Boolean by mutableStateOf(false)
        private set

    /**
     * Both are ArrayDeque stacks of screens. An empty deque means there is no recorded screen to
     * go back to.
     */
    private val screenHistory = ArrayDeque<FilmScreen>()
    private val detailTrail = ArrayDeque<FilmScreen>()
    /**
     * Each origin starts as Home, so returning from a sub-screen whose origin was never recorded
     * lands on Home.
     */
    private var detailFrom: FilmScreen = FilmScreen.Home
    private var actorsFrom: FilmScreen = FilmScreen.Home
    private var collectionsFrom: FilmScreen = FilmScreen.Home
    private var subScreenFrom: FilmScreen = FilmScreen.Home
    private var profileFrom: FilmScreen = FilmScreen.Home

    /**
     * These scroll states are owned by the controller rather than by composables, so they last as
     * long as the controller and keep positions across screen changes.
     */
    private val homeListState = LazyListState(0, 0)
    /**
     * Holds one list state per key, created as keys are first needed. Entries are never removed by
     * the code shown here.
     */
    private val homeRowStates = mutableMapOf<String, LazyListState>()
    private val browseGridState = LazyGridState(0, 0)
    private val searchGridState = LazyGridState(0, 0)
    private val savedGridState = LazyGridState(0, 0)
    private val downloadsListState = LazyListState(0, 0)
    private val historyListState = LazyListState(0, 0)
    private val categoriesGenreState = LazyGridState(0, 0)
    private val categoriesCountryState = LazyGridState(0, 0)
    private val detailListState = LazyListState(0, 0)
    private val actorsGridState = LazyGridState(0, 0)
    private val topContentGridState = LazyGridState(0, 0)
    private val publicListsGridState = LazyGridState(0, 0)
    private val publicListDetailGridState = LazyGridState(0, 0)
    /**
     * Maps a key to a count, with the same lifetime as the scroll-state maps.
     */
    private val publicListVisibleCounts = mutableMapOf<String, Int>()
    private val profilePlaylistGridState = LazyGridState(0, 0)
    private val collectionsGridState = LazyGridState(0, 0)
    private val watchedGridState = LazyGridState(0, 0)
    private val playlistsGridState = LazyGridState(0, 0)
    private val communityAllGridState = LazyGridState(0, 0)
    private val recommendedAllGridState = LazyGridState(0, 0)
    /**
     * Holds one grid state per key, so each keyed grid keeps its own position.
     */
    private val trendGridStates = mutableMapOf<String, LazyGridState>()
    private val playlistsListState = LazyListState(0, 0)
    private val playlistDetailGridState = LazyGridState(0, 0)
    /**
     * Unlike most states here these are public, so composables read them directly.
     */
    val menuScrollState = LazyListState(0, 0)
    private val liveListState = LazyListState(0, 0)

    val commentsListState = LazyListState(0, 0)
    val tweetsListState = LazyListState(0, 0)
    val profileGridState = LazyGridState(0, 0)
    val profileListState = LazyListState(0, 0)

    /**
     * Only this class changes these counters, and each starts at 0.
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
     * Null until the home data is set.
     */
    var home by mutableStateOf<SimbaHomeData?>(null)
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
    var freshSeries by mutableStateOf<List<SimbaSeries>>(emptyList())
        private set
    var freshPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
        private set
    var turkishSeries by mutableStateOf<List<SimbaSeries>>(emptyList())
        private set
    var koreanSeries by mutableStateOf<List<SimbaSeries>>(emptyList())
        private set
    private var freshGenreId = "16"
    private var turkishGenreId = "35"
    private var koreanGenreId = "36"
    var continueWatching by mutableStateOf<List<SimbaHistoryItem>>(emptyList())
        private set
    private var categoriesTab by mutableIntStateOf(0)
    var browseShowGenreFilters by mutableStateOf(true)
        private set
    var browseKind by mutableStateOf("mixed")
        private set
    var browseTitle by mutableStateOf("همه فیلم و سریال")
        private set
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
     * Starts at 0, while the search, actors, collection and review page counters start at 1.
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
    var searchTrending by mutableStateOf<List<SimbaSearchTrend>>(emptyList())
        private set
    var searchRecents by mutableStateOf<List<String>>(emptyList())
        private set
    var searchHasMore by mutableStateOf(false)
        private set
    var searchLoadingMore by mutableStateOf(false)
        private set
    private var searchPage = 1
    /**
     * Held so the running search can be cancelled or checked before another starts.
     */
    private var searchJob: Job? = null

    var detail by mutableStateOf<SimbaDetail?>(null)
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
    var selectedSeasonIndex by mutableIntStateOf(0)
        private set
    var selectedEpisodeIndex by mutableIntStateOf(0)
        private set
    var related by mutableStateOf<List<SimbaSeries>>(emptyList())
        private set
    var descriptionExpanded by mutableStateOf(false)
        private set
    /**
     * Null when there is no pending position.
     */
    private var pendingDetailScroll: Pair<Int, Int>? = null
    var sourceSheetVisible by mutableStateOf(false)
        private set
    var sourceAction by mutableStateOf(FilmSourceAction.Play)
        private set

    var externalSheetVisible by mutableStateOf(false)
        private set
    private var pendingExternalPackage: String? = null
    private var partyCode: String? = null
    private var partyHost = false

    private var episodePlayerTarget: SimbaEpisode? = null

    var episodePlayerSheetVisible by mutableStateOf(false)
        private set

    var subtitles by mutableStateOf<List<FilmSubtitleTrack>>(emptyList())
        private set
    var preparingPlayback by mutableStateOf(false)
        private set

    var contentReviewItems by mutableStateOf<List<ContentReviewUi>>(emptyList())
        private set
    var contentReviewsLoading by mutableStateOf(false)
        private set
    var contentReviewsError by mutableStateOf<String?>(null)
        private set
    var contentReviewsHasMore by mutableStateOf(false)
        private set
    /**
     * Kept as Compose state, unlike the plain page counters, so reads in composition see updates.
     */
    private var contentReviewsPage by mutableIntStateOf(1)
    private var contentReviewsTab by mutableStateOf("reviews")
    private var contentReviewsTitle by mutableStateOf("")
    private var contentReviewsJob: Job? = null
    var contentTweets by mutableStateOf<List<SocialTweet>>(emptyList())
        private set
    var contentTweetsLoading by mutableStateOf(false)
        private set
    var contentTweetsHasMore by mutableStateOf(false)
        private set
    private var contentTweetsPage by mutableIntStateOf(1)
    private var contentTweetsJob: Job? = null
    private var contentReviewsKind = "movie"
    private var contentReviewsId = ""

    var saved by mutableStateOf<List<SimbaSavedItem>>(emptyList())
        private set
    var history by mutableStateOf<List<SimbaHistoryItem>>(emptyList())
        private set
    var watched by mutableStateOf<List<WatchedItem>>(emptyList())
        private set
    private var watchedTab by mutableIntStateOf(0)

    var playlists by mutableStateOf<List<PlaylistUi>>(emptyList())
        private set
    var selectedPlaylist by mutableStateOf<PlaylistUi?>(null)
        private set
    var selectedProfilePlaylist by mutableStateOf<PlaylistUi?>(null)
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
    /**
     * A plain counter beside the job fields. It is not Compose state, so changing it does not
     * recompose anything.
     */
    private var actorsRequestId = 0
    private var actorsJob: Job? = null
    private var actorsRequestJob: Job? = null

    var collectionsTab by mutableStateOf("best")
        private set
    var collectionLinks by mutableStateOf<List<SimbaCollectionLink>>(emptyList())
        private set
    var selectedCollection by mutableStateOf<SimbaCollectionLink?>(null)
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
     * These are read from prefs once, at construction. Later changes to prefs made elsewhere show
     * up here only if this class assigns the state again.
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
     * These stay null when there is nothing pending.
     */
    private var pendingDownloadSource: SimbaSource? = null
    private var pendingDownloadEpisode: SimbaEpisode? = null
    private var pendingStorageSource: SimbaSource? = null
    private var pendingStorageEpisode: SimbaEpisode? = null
    private var pendingStoragePoster: SimbaPoster? = null

    var liveChannels by mutableStateOf<List<IptvChannel>>(emptyList())
        private set
    var liveLoading by mutableStateOf(false)
        private set
    var liveError by mutableStateOf<String?>(null)
        private set

    var serverRefreshing by mutableStateOf(false)
        private set

    var paywallOpen by mutableStateOf(false)
        private set
    var paywallMessage by mutableStateOf("")
        private set
    var subscriptionNoticeOpen by mutableStateOf(false)
        private set
    var subscriptionNoticeMessage by mutableStateOf("")
        private set
    var promoBanners by mutableStateOf<List<PromoBannerUi>>(emptyList())
        private set

    /**
     * This runs after every property initializer above, so all state exists before refreshLocal
     * and loadHome touch it. The three init calls come first, so SimbaGateway, SimbaDomainResolver
     * and FilmDownloadManager already have a context when those loads start. Building the
     * controller therefore starts the home load at once.
     */
    init {
        // Replaces the false initial value before the constructor returns, so callers never see
        // the default.
        profileTasteDone = prefs.profileTasteDone
        SimbaGateway.init(context)
        SimbaDomainResolver.init(context)
        FilmDownloadManager.init(context)
        // The hook is set before the loads so no tweet update arrives without it. A tweet replaces
        // every entry with the same id and keeps list order. An id not already in contentTweets
        // changes nothing, since it is never appended.
        social.onTweetUpdated = { tweet ->
            contentTweets = contentTweets.map { if (it.id == tweet.id) tweet else it }
        }
        refreshLocal()
        loadHome()
    }

}
