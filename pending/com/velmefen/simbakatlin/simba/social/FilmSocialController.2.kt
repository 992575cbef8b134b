/*
 * Keeps the state behind the app's social and community screens as Compose snapshot state, and
 * links playback events to the social backend through a shared repository. The constructor takes
 * lambdas rather than values, so login state, identity and the current user are read again each
 * time they are invoked. On creation it fills aiMessages from readAiHistory and registers
 * listeners on FilmWatchBus and FilmProgressBus. It then starts a loop on a main-thread scope that
 * calls repo.health() and, while logged in, ensureSession(). Most paged lists keep a plain page
 * counter next to their snapshot loading, has-more and error fields.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velmefen.simbakatlin.simba.data.FilmProgressBus
import com.velmefen.simbakatlin.simba.data.FilmWatchBus
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * isLoggedIn is invoked inside the progress listener each time a signal arrives, and simbaIdentity
 * is passed to the repository as a function rather than a value, so a later login or account
 * switch reaches them without rebuilding the controller. onLibraryChanged and onProfileRefresh
 * default to no-ops, so callers may leave them out.
 */
class FilmSocialController(
    context: Context,
    private val prefs: SimbaPrefs,
    private val identityToken: () -> String,
    private val simbaIdentity: () -> String,
    private val currentUserNameProvider: () -> String,
    private val currentUserAvatarProvider: () -> String,
    private val currentSubscriptionProvider: () -> SubscriptionPackage?,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
    private val onLibraryChanged: () -> Unit = {},
    private val onProfileRefresh: () -> Unit = {}
) {
    // Only the application context is stored, so no field here keeps a reference to the Context
    // passed in, which may be an Activity.
    private val appContext = context.applicationContext
    private val socialPrefs = SocialPrefs(appContext)
    private val repo = SocialRepository(appContext, simbaIdentity)
    private val gson = Gson()
    // With SupervisorJob, one failing child coroutine does not cancel its siblings, such as the
    // refresh loop started in init. Dispatchers.Main runs every coroutine on the main thread,
    // where the snapshot fields below are written.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Fields delegated to mutableStateOf, mutableIntStateOf or mutableLongStateOf are snapshot
    // state: a composable that reads one recomposes when it is assigned. Plain vars such as
    // issueReportKind, the page counters and the key strings are not observed, so assigning them
    // alone redraws nothing.
    private var devices by mutableStateOf<List<LoginDevice>>(emptyList())
    // Starts at 4 until a value from elsewhere replaces it.
    private var devicesLimit by mutableIntStateOf(4)
    private var devicesLoading by mutableStateOf(false)
    private var devicesError by mutableStateOf<String?>(null)
    private var configured by mutableStateOf<String?>(null)
    private var health by mutableStateOf<SocialHealth?>(null)
    private var statusMessage by mutableStateOf<String?>(null)
    private var accessPolicy by mutableStateOf<AccessPolicy?>(null)
    private var appUpdate by mutableStateOf<AppUpdateInfo?>(null)
    private var appUpdateDismissed by mutableStateOf(false)
    private var birthdayUserName by mutableStateOf<String?>(null)
    private var watchLeaderboard by mutableStateOf<List<WatchLeaderboardEntry>?>(null)
    private var watchLeaderboardLoading by mutableStateOf(false)
    private var accountBanned by mutableStateOf(false)
    private var accountBanReason by mutableStateOf<String?>(null)
    private var accountBanType by mutableStateOf<String?>(null)
    private var accountSupportUrl by mutableStateOf("https://app.example/api-user/chat.php")
    private var issueReportOpen by mutableStateOf(false)
    private var issueReportSaving by mutableStateOf(false)
    private var issueReportError by mutableStateOf<String?>(null)
    private var issueReportTitle by mutableStateOf("")
    private var issueReportContentId by mutableStateOf("")
    // A plain field that holds "movie" until reassigned; it is not observed by Compose.
    private var issueReportKind = "movie"
    private var reviewSummary by mutableStateOf<ContentReviewSummary?>(null)
    private var reviewEditorOpen by mutableStateOf(false)
    private var reviewSaving by mutableStateOf(false)
    private var publicLists by mutableStateOf<List<PublicListItem>>(emptyList())
    private var publicListsLoading by mutableStateOf(false)
    private var publicListSearchResults by mutableStateOf<List<PublicListItem>>(emptyList())
    private var publicListSearchLoading by mutableStateOf(false)
    private var publicListHasMore by mutableStateOf(false)
    private var publicListLoadingMore by mutableStateOf(false)
    private var publicListsQuery by mutableStateOf("")
    // Each page counter in this class starts at 1 and is an ordinary var, so it survives
    // recomposition but triggers none.
    private var publicListPage = 1
    private var detailLists by mutableStateOf<List<Map<String, Any?>>>(emptyList())
    private var detailListsLoading by mutableStateOf(false)
    private var detailListsKey = ""
    private var publicListDetail by mutableStateOf<PublicListDetailState?>(null)
    private var publicListDetailLoading by mutableStateOf(false)
    private var publicListDetailError by mutableStateOf<String?>(null)
    private var publicListCurrentId = ""
    private var communityItems by mutableStateOf<List<PublicListItem>>(emptyList())
    private var communityRecommended by mutableStateOf<List<PublicListItem>>(emptyList())
    private var communityLoading by mutableStateOf(false)
    private var communityLoadingMore by mutableStateOf(false)
    private var communityHasMoreItems by mutableStateOf(false)
    private var communityHasMoreRecommended by mutableStateOf(false)
    private var communityPage = 1
    private var communityAll by mutableStateOf<List<PublicListItem>>(emptyList())
    private var communityAllLoading by mutableStateOf(false)
    private var communityAllLoadingMore by mutableStateOf(false)
    private var communityAllHasMore by mutableStateOf(false)
    private var communityAllError by mutableStateOf<String?>(null)
    private var communityAllPage = 1
    private var recommendedAll by mutableStateOf<List<PublicListItem>>(emptyList())
    private var recommendedAllLoading by mutableStateOf(false)
    private var recommendedAllLoadingMore by mutableStateOf(false)
    private var recommendedAllHasMore by mutableStateOf(false)
    private var recommendedAllError by mutableStateOf<String?>(null)
    private var recommendedAllPage = 1
    private var instagramHandle by mutableStateOf("")
    private var telegramHandle by mutableStateOf("")
    // Starts from the stored base URL and becomes an empty string when none is saved; serverInput
    // below reads the manual URL instead, so the two can differ at startup.
    private var serverLabel by mutableStateOf(socialPrefs.getBaseUrl().orEmpty())
    private var banners by mutableStateOf<List<BannerItem>>(emptyList())
    private var homeMessage by mutableStateOf<String?>(null)
    private var topContent by mutableStateOf<List<RankingItem>>(emptyList())
    private var topContentLoading by mutableStateOf(false)
    // Snapshot maps keyed by string, so each key's list and loading flag change independently. A
    // key that was never set reads as null, not as an empty list or false.
    private val trendItems = mutableStateMapOf<String, List<RankingItem>>()
    private val trendLoading = mutableStateMapOf<String, Boolean>()
    private var trendAllScope by mutableStateOf("all")
    private var trendAllKind by mutableStateOf("movie")
    private var trendAllPeriod by mutableStateOf("week")
    private var trendAllItems by mutableStateOf<List<RankingItem>>(emptyList())
    private var trendAllLoading by mutableStateOf(false)
    private var topContentAll by mutableStateOf<List<RankingItem>>(emptyList())
    private var topContentAllLoading by mutableStateOf(false)
    private var topContentAllKind by mutableStateOf("movie")
    private var topContentAllPeriod by mutableStateOf("week")
    private var actorRankings by mutableStateOf<List<RankingItem>>(emptyList())
    private var actorRankingsLoading by mutableStateOf(false)
    private var contentRankings by mutableStateOf<List<RankingItem>>(emptyList())
    private var contentRankingYears by mutableStateOf<List<Int>>(emptyList())
    // Fixed to the calendar year in the device's default time zone at construction; a controller
    // created on 31 December keeps that year after midnight.
    private var contentRankingYear by mutableIntStateOf(Calendar.getInstance().get(Calendar.YEAR))
    private var contentRankingKind by mutableStateOf("movie")
    private var contentRankingCountry by mutableStateOf("all")
    private var contentRankingsLoading by mutableStateOf(false)
    private var funStats by mutableStateOf<FunStats?>(null)
    private var duel by mutableStateOf<DuelState?>(null)
    private var duels by mutableStateOf<List<DuelItem>>(emptyList())
    private var countdowns by mutableStateOf<List<CountdownItem>>(emptyList())
    private var partyDialogOpen by mutableStateOf(false)
    private var partyDialogTitle by mutableStateOf("")
    private var partyDialogBusy by mutableStateOf(false)
    private var partyDialogError by mutableStateOf<String?>(null)
    private var createdParty by mutableStateOf<CreatedPartyState?>(null)
    private var publicParties by mutableStateOf<List<CreatedPartyState>>(emptyList())
    private var partyListLoading by mutableStateOf(false)
    private var partyKind = "movie"
    private var partyContentId = ""
    private var bannersLoading by mutableStateOf(false)
    private var storyGroups by mutableStateOf<List<StoryGroup>>(emptyList())
    private var storiesLoading by mutableStateOf(false)
    private var storiesError by mutableStateOf<String?>(null)
    private var storyViewerOpen by mutableStateOf(false)
    private var activeStoryGroup by mutableIntStateOf(0)
    private var activeStoryItem by mutableIntStateOf(0)
    private var storyCreateOpen by mutableStateOf(false)
    private var storyCreatePoster by mutableStateOf<UserPoster?>(null)
    private var storyCreateSending by mutableStateOf(false)
    private var storyActionMessage by mutableStateOf<String?>(null)
    private var viewedProfile by mutableStateOf<SocialProfile?>(null)
    // Both fields read the stored social user separately, and each stays null when no user is
    // stored.
    private var myAvatar by mutableStateOf<String?>(socialPrefs.getSocialUser()?.avatar)
    private var myName by mutableStateOf<String?>(socialPrefs.getSocialUser()?.name)
    private var profileLoading by mutableStateOf(false)
    private var profileActivityLoading by mutableStateOf(false)
    private var profileActivityLoadingMore by mutableStateOf(false)
    private var profileError by mutableStateOf<String?>(null)
    private var avatarOptions by mutableStateOf<List<AvatarOption>>(emptyList())
    private var avatarLoading by mutableStateOf(false)
    private var avatarSaving by mutableStateOf(false)
    private var profileTab by mutableStateOf("watched")
    private var profileContents by mutableStateOf<List<ProfileContentItem>>(emptyList())
    private var profilePlaylists by mutableStateOf<List<ProfilePlaylist>>(emptyList())
    private var profileTweets by mutableStateOf<List<SocialTweet>>(emptyList())
    private var profileStories by mutableStateOf<List<StoryItem>>(emptyList())
    private var profileComments by mutableStateOf<List<ProfileCommentItem>>(emptyList())
    private var profileHasMore by mutableStateOf(false)
    private var profileResetKey by mutableIntStateOf(0)
    private var profilePage = 1
    private var followedLists by mutableStateOf<List<ProfileList>>(emptyList())
    private var followedListsLoading by mutableStateOf(false)
    private var followedListsLoadingMore by mutableStateOf(false)
    private var followedListsHasMore by mutableStateOf(false)
    private var followedListsPage = 1
    private var tweets by mutableStateOf<List<SocialTweet>>(emptyList())
    private var tweetsLoading by mutableStateOf(false)
    private var tweetsLoadingMore by mutableStateOf(false)
    private var tweetsError by mutableStateOf<String?>(null)
    private var tweetsHasMore by mutableStateOf(false)
    private var tweetComposerOpen by mutableStateOf(false)
    private var tweetComposerPoster by mutableStateOf<UserPoster?>(null)
    private var tweetComposerParent by mutableStateOf<SocialTweet?>(null)
    private var tweetSending by mutableStateOf(false)
    private var tweetError by mutableStateOf<String?>(null)
    private var tweetsResetKey by mutableIntStateOf(0)
    private var tweetsPage = 1
    private var contentStats by mutableStateOf<ContentStats?>(null)
    private var contentStatsLoading by mutableStateOf(false)
    private var contentStatsError by mutableStateOf<String?>(null)
    private var detailAiSuggestions by mutableStateOf<List<DetailSuggestion>>(emptyList())
    private var detailUserSuggestions by mutableStateOf<List<DetailSuggestion>>(emptyList())
    private var detailSuggestionsLoading by mutableStateOf(false)
    private var suggestionsKey = ""
    private var comments by mutableStateOf<List<SocialComment>>(emptyList())
    private var commentsTotal by mutableIntStateOf(0)
    private var commentsLoading by mutableStateOf(false)
    private var commentsLoadingMore by mutableStateOf(false)
    private var commentsError by mutableStateOf<String?>(null)
    private var commentsHasMore by mutableStateOf(false)
    private var commentSending by mutableStateOf(false)
    private var replyTo by mutableStateOf<SocialComment?>(null)
    private var commentSpoiler by mutableStateOf(false)
    private var commentsPage = 1
    private var aiOpen by mutableStateOf(false)
    private var aiMessages by mutableStateOf<List<AiMessage>>(emptyList())
    private var aiSending by mutableStateOf(false)
    private var aiError by mutableStateOf<String?>(null)
    private var aiProviderLabel by mutableStateOf("DeepSeek 4.1")
    private var syncing by mutableStateOf(false)
    private var syncError by mutableStateOf<String?>(null)
    // Restored from SocialPrefs, so the last sync time carries over between launches.
    private var lastSyncAt by mutableLongStateOf(socialPrefs.getLastSyncAt())
    // Wall-clock milliseconds of the last sync scheduled by a progress signal. Starting at 0 makes
    // now minus it far above 45 000, so the first signal always schedules a sync.
    private var lastProgressPushAt = 0L
    // A plain map, not snapshot state, so changes do not recompose; entries last as long as this
    // controller.
    private val accessCache = mutableMapOf<String, Boolean>()

    // Prefilled from the manually saved server URL, empty when none was saved.
    private var serverInput by mutableStateOf(socialPrefs.getManualBaseUrl().orEmpty())
    private var serverTesting by mutableStateOf(false)
    private var serverTestMessage by mutableStateOf<String?>(null)
    private var serverTestError by mutableStateOf<String?>(null)

    init {
        // Replaces the empty initial list with whatever readAiHistory returns.
        aiMessages = readAiHistory()
        aiProviderLabel = health?.features?.aiProvider ?: "DeepSeek 4.1"
        // Every watch event is passed to reportWatch with its four values unchanged.
        FilmWatchBus.setListener { contentId, kind, title, progress ->
            reportWatch(contentId, kind, title, progress)
        }
        // Throttles progress signals: nothing happens while logged out, an immediate signal always
        // schedules a sync, and a regular one does so only once the last push is more than 45
        // seconds old.
        FilmProgressBus.setListener { immediate ->
            if (isLoggedIn()) {
                val now = System.currentTimeMillis()
                // Example: a push at t = 0 s; a regular signal at 30 s is dropped because 30 000
                // is not above 45 000; one at 50 s passes and schedules with 1 500 ms; an
                // immediate one at 55 s passes too and resets the clock to 55 s.
                if (immediate || now - lastProgressPushAt > 45_000L) {
                    // The time is stored before scheduling, so signals arriving during the wait
                    // are measured from this push.
                    lastProgressPushAt = now
                    // Immediate signals use the shorter 700 ms delay; regular ones wait 1 500 ms.
                    scheduleLibrarySync(if (immediate) 700L else 1_500L)
                }
            }
        }
        // Refreshes server health and the session every four minutes; failures are ignored.
        scope.launch {
            // Runs for as long as scope is active; delay is where cancellation of scope stops it.
            // The first check happens 240 000 ms after construction, not at once.
            while (true) {
                delay(240_000L)
                // Wrapping the body keeps an exception from ending the loop, and the Result is
                // discarded, so callers get no report of a failed check.
                runCatching {
                    repo.health()
                    // isLoggedIn is invoked afresh on each pass, so a logout between passes skips
                    // ensureSession.
                    if (isLoggedIn()) {
                        ensureSession()
                    }
                }
            }
        }
    }

    // Properties declared after the init block are initialized after it runs, in declaration
    // order, so code inside init must not read these four.
    private var followRequests by mutableStateOf<List<SocialProfile>>(emptyList())
    private var followRequestsLoading by mutableStateOf(false)
    // Like partyKind and issueReportKind, a plain "movie" default with an empty content id next to
    // it; neither is observed by Compose.
    private var reviewKind = "movie"
    private var reviewContentId = ""

}
