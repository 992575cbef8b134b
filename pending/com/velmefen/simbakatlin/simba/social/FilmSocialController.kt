package com.velmefen.simbakatlin.simba.social

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

// Holds the state, callbacks and services behind the social features of the film screens.
class FilmSocialController(
    private val appContext: Context,
    private val prefs: SimbaPrefs,
    private val scope: CoroutineScope,
    private val simbaIdentity: () -> String,
    private val currentUserNameProvider: () -> String,
    private val currentUserAvatarProvider: () -> String,
    private val currentSubscriptionProvider: () -> JSONObject?,
    private val toast: (String) -> Unit,
    private val identityToken: () -> String,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val onLibraryChanged: () -> Unit,
    private val onProfileRefresh: () -> Unit,
) {
    /**
     * A separate store from the injected prefs, built from the same application context.
     */
    private val socialPrefs = SocialPrefs(appContext)
    /**
     * Each controller builds its own repository and API instance here.
     */
    private val repo = SocialRepository(SocialApi(appContext))
    private val gson = Gson()
    /**
     * The nullable type keeps the starting null apart from an empty list, so callers can tell "not
     * set yet" from "set but empty".
     */
    private var devices by mutableStateOf<List<ServerSessionDevice>?>(null)
    private var devicesLimit by mutableIntStateOf(0)
    private var devicesLoading by mutableStateOf(false)
    private var devicesError by mutableStateOf<String?>(null)
    private var configured by mutableStateOf(false)
    private var accessPolicy by mutableStateOf<AccessPolicy?>(null)
    /**
     * The fully qualified calls resolve to the same mutableStateOf that is imported at the top.
     * They behave exactly like the short form.
     */
    private var appUpdate by androidx.compose.runtime.mutableStateOf<AppUpdateInfo?>(null)
    private var appUpdateDismissed by androidx.compose.runtime.mutableStateOf(false)
    private var birthdayUserName by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var watchLeaderboard by androidx.compose.runtime.mutableStateOf<List<WatchLeaderboardEntry>>(emptyList())
    private var watchLeaderboardLoading by androidx.compose.runtime.mutableStateOf(false)
    /**
     * All four ban fields are read from prefs once, at construction, so a stored ban is visible
     * before any network call. Later writes to prefs reach the UI only when these fields are
     * assigned.
     */
    private var accountBanned by androidx.compose.runtime.mutableStateOf(prefs.accountBanned())
    private var accountBanReason by androidx.compose.runtime.mutableStateOf(prefs.accountBanReason())
    private var accountBanType by androidx.compose.runtime.mutableStateOf(prefs.accountBanType())
    private var accountSupportUrl by androidx.compose.runtime.mutableStateOf(prefs.accountSupportUrl())
    private var issueReportOpen by androidx.compose.runtime.mutableStateOf(false)
    private var issueReportSaving by androidx.compose.runtime.mutableStateOf(false)
    private var issueReportError by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var issueReportTitle by androidx.compose.runtime.mutableStateOf("")
    /**
     * Plain field, not Compose state, so writing it never triggers recomposition. The same holds
     * for issueReportImage, the party target fields, statsId and statsKind, commentsId and
     * commentsKind, and reviewKind and reviewContentId.
     */
    private var issueReportKind: String? = null
    private var issueReportContentId by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var issueReportImage: String? = null
    private var instagramHandle by mutableStateOf("example_handle")
    private var telegramHandle by mutableStateOf("example_handle")
    /**
     * Read from prefs once at construction. It is not re-read when prefs change afterwards.
     */
    private var serverLabel by mutableStateOf(prefs.selectedServerLabel())
    private var health by mutableStateOf<HealthInfo?>(null)
    private var statusMessage by mutableStateOf("Loading...")
    private var banners by mutableStateOf<List<HomeBannerItem>?>(null)
    private var homeMessage by mutableStateOf<String?>(null)
    private var topContent by mutableStateOf<List<TopContentItem>?>(null)
    private var topContentLoading by mutableStateOf(false)
    /**
     * This is a snapshot state list, so Compose observes in-place adds and removes. A list held in
     * mutableStateOf only notifies when the whole list is replaced.
     */
    private val trendItems = androidx.compose.runtime.mutableStateListOf<TrendItem>()
    /**
     * This is an observable list of loading keys. Because it is a list and not a set, the same key
     * can appear twice unless callers check before adding it.
     */
    private val trendLoading = androidx.compose.runtime.mutableStateListOf<TrendLoadingKey>()
    private var trendAllScope by mutableStateOf("global")
    private var trendAllKind by mutableStateOf<String?>(null)
    private var trendAllPeriod by mutableStateOf<String?>(null)
    private var trendAllItems by androidx.compose.runtime.mutableStateOf<List<TrendItem>?>(null)
    private var trendAllLoading by androidx.compose.runtime.mutableStateOf(false)
    private var topContentAll by androidx.compose.runtime.mutableStateOf<List<TopContentItem>?>(null)
    private var topContentAllLoading by androidx.compose.runtime.mutableStateOf(false)
    private var topContentAllKind by mutableStateOf<String?>(null)
    private var topContentAllPeriod by mutableStateOf<String?>(null)
    private var actorRankings by androidx.compose.runtime.mutableStateOf<List<ActorRankingItem>?>(null)
    private var actorRankingsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var contentRankings by androidx.compose.runtime.mutableStateOf<List<TopContentItem>?>(null)
    private var contentRankingYears by androidx.compose.runtime.mutableStateOf<List<Int>?>(null)
    private var contentRankingYear by mutableIntStateOf(0)
    private var contentRankingKind by mutableStateOf<String?>(null)
    private var contentRankingCountry by mutableStateOf<String?>(null)
    private var contentRankingsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var funStats by androidx.compose.runtime.mutableStateOf<FunStatsState?>(null)
    private var duel by androidx.compose.runtime.mutableStateOf<DuelState?>(null)
    private var duels by androidx.compose.runtime.mutableStateOf<List<DuelListItem>>(emptyList())
    private var countdowns by androidx.compose.runtime.mutableStateOf<List<CountdownItem>>(emptyList())
    private var partyDialogOpen by androidx.compose.runtime.mutableStateOf(false)
    private var partyDialogTitle by androidx.compose.runtime.mutableStateOf("Watch Party")
    private var partyDialogBusy by androidx.compose.runtime.mutableStateOf(false)
    private var partyDialogError by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var createdParty by androidx.compose.runtime.mutableStateOf<PartyState?>(null)
    private var publicParties by androidx.compose.runtime.mutableStateOf<List<PartyState>>(emptyList())
    private var partyListLoading by androidx.compose.runtime.mutableStateOf(false)
    private var partyKind: String? = null
    private var partyContentId: String? = null
    private var partyImage: String? = null
    private var bannersLoading by mutableStateOf(false)
    private var storyGroups by mutableStateOf<List<StoryGroup>>(emptyList())
    private var storiesLoading by mutableStateOf(false)
    private var storiesError by mutableStateOf<String?>(null)
    private var storyViewerOpen by mutableStateOf(false)
    /**
     * Indexes into storyGroups and into that group's items. Both start at 0, which points at
     * nothing while storyGroups is still empty.
     */
    private var activeStoryGroup by mutableIntStateOf(0)
    private var activeStoryItem by mutableIntStateOf(0)
    private var storyCreateOpen by mutableStateOf(false)
    private var storyCreatePoster by mutableStateOf<PosterSearchResult?>(null)
    private var storyCreateSending by mutableStateOf(false)
    private var storyActionMessage by mutableStateOf<String?>(null)
    private var viewedProfile by mutableStateOf<ProfileState?>(null)
    private var myAvatar by mutableStateOf("")
    private var myName by mutableStateOf("")
    private var profileLoading by mutableStateOf(false)
    private var profileActivityLoading by mutableStateOf(false)
    private var profileActivityLoadingMore by mutableStateOf(false)
    private var profileError by mutableStateOf<String?>(null)
    /**
     * The list can hold null entries, not just be empty.
     */
    private var avatarOptions by mutableStateOf<List<String?>>(emptyList())
    private var avatarLoading by mutableStateOf(false)
    private var avatarSaving by mutableStateOf(false)
    private var profileTab by mutableStateOf("Content")
    private var profileContents by mutableStateOf<List<HistoryItem>>(emptyList())
    private var profilePlaylists by mutableStateOf<List<ProfilePlaylistItem>>(emptyList())
    private var profileTweets by mutableStateOf<List<TweetItem>>(emptyList())
    private var profileStories by mutableStateOf<List<StoryItem>>(emptyList())
    private var profileComments by mutableStateOf<List<CommentItem>>(emptyList())
    /**
     * Starts true, so the first page may be requested before anything is known about the total.
     * Every hasMore flag in this class starts the same way.
     */
    private var profileHasMore by mutableStateOf(true)
    /**
     * Observed Int, unlike the plain profilePage and profileActivityRequest beside it. Only
     * changes to this value reach Compose.
     */
    private var profileResetKey by mutableIntStateOf(0)
    /**
     * Page counters start at 1, not 0. The same holds for every page counter in this class.
     */
    private var profilePage = 1
    /**
     * Plain Int counter, not Compose state. Past Int.MAX_VALUE it wraps to a negative value. The
     * same holds for followedListsRequest.
     */
    private var profileActivityRequest = 0
    private var profileUserId = 0L
    private var followedLists by androidx.compose.runtime.mutableStateOf<List<PublicListSummary>>(emptyList())
    private var followedListsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var followedListsLoadingMore by androidx.compose.runtime.mutableStateOf(false)
    private var followedListsHasMore by androidx.compose.runtime.mutableStateOf(true)
    private var followedListsPage = 1
    private var followedListsUserId = 0L
    private var followedListsRequest = 0
    private var tweets by mutableStateOf<List<TweetItem>>(emptyList())
    private var tweetsLoading by mutableStateOf(false)
    private var tweetsLoadingMore by mutableStateOf(false)
    private var tweetsError by mutableStateOf<String?>(null)
    private var tweetsHasMore by mutableStateOf(true)
    private var tweetComposerOpen by mutableStateOf(false)
    private var tweetComposerPoster by mutableStateOf<PosterSearchResult?>(null)
    private var tweetComposerParent by mutableStateOf<TweetItem?>(null)
    private var tweetSending by mutableStateOf(false)
    private var tweetError by mutableStateOf<String?>(null)
    private var tweetsResetKey by mutableIntStateOf(0)
    private var tweetsPage = 1
    private var contentStats by mutableStateOf<ContentStats?>(null)
    private var contentStatsLoading by mutableStateOf(false)
    private var contentStatsError by mutableStateOf<String?>(null)
    private var statsId: String? = null
    private var statsKind: String? = null
    private var detailAiSuggestions by androidx.compose.runtime.mutableStateOf<List<String>>(emptyList())
    private var detailUserSuggestions by androidx.compose.runtime.mutableStateOf<List<String>>(emptyList())
    private var detailSuggestionsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var suggestionsKey = ""
    private var comments by mutableStateOf<List<CommentItem>>(emptyList())
    private var commentsTotal by mutableIntStateOf(0)
    private var commentsLoading by mutableStateOf(false)
    private var commentsLoadingMore by mutableStateOf(false)
    private var commentsError by mutableStateOf<String?>(null)
    private var commentsHasMore by mutableStateOf(true)
    private var commentsId: String? = null
    private var commentsKind: String? = null
    private var commentsPage = 1
    private var commentSending by mutableStateOf(false)
    private var replyTo by mutableStateOf<CommentItem?>(null)
    private var commentSpoiler by mutableStateOf(false)
    private var aiOpen by mutableStateOf(false)
    private var aiMessages by mutableStateOf<List<AiMessage>>(emptyList())
    private var aiSending by mutableStateOf(false)
    private var aiError by mutableStateOf<String?>(null)
    private var aiProviderLabel by mutableStateOf("AI")
    private var syncing by mutableStateOf(false)
    private var syncError by mutableStateOf<String?>(null)
    /**
     * mutableLongStateOf stores a primitive Long, so writes are not boxed. It starts at 0L.
     */
    private var lastSyncAt by mutableLongStateOf(0L)
    /**
     * The LinkedHashMap keeps insertion order, so iteration visits the oldest entries first. It is
     * a plain map, not Compose state, so changes to it never recompose anything.
     */
    private val accessCache = linkedMapOf<String, AccessEntry>()
    /**
     * Plain timestamps starting at 0L. They are not observed by Compose, so updating them redraws
     * nothing.
     */
    private var accessVerifiedAt = 0L
    /**
     * Starts true and holds that value until a verification result is stored.
     */
    private var accessVerifiedAllowed = true
    private var lastProgressPushAt = 0L
    /**
     * Seeded from prefs at construction. After that it holds only what is assigned here, not later
     * prefs values.
     */
    private var serverInput by mutableStateOf(prefs.selectedServerUrl())
    private var serverTesting by mutableStateOf(false)
    private var serverTestMessage by mutableStateOf<String?>(null)
    private var serverTestError by mutableStateOf<String?>(null)
    private var followRequests by androidx.compose.runtime.mutableStateOf<List<FollowRequestInfo>>(emptyList())
    private var followRequestsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var reviewSummary by androidx.compose.runtime.mutableStateOf<CommentSummary?>(null)
    private var reviewEditorOpen by androidx.compose.runtime.mutableStateOf(false)
    private var reviewSaving by androidx.compose.runtime.mutableStateOf(false)
    private var reviewKind: String? = null
    private var reviewContentId: String? = null
    private var publicLists by androidx.compose.runtime.mutableStateOf<List<PublicListSummary>>(emptyList())
    private var publicListsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var publicListSearchResults by androidx.compose.runtime.mutableStateOf<List<PublicListSummary>>(emptyList())
    private var publicListSearchLoading by androidx.compose.runtime.mutableStateOf(false)
    private var publicListHasMore by androidx.compose.runtime.mutableStateOf(true)
    private var publicListLoadingMore by androidx.compose.runtime.mutableStateOf(false)
    private var publicListsQuery by androidx.compose.runtime.mutableStateOf("")
    private var publicListPage = 1
    /**
     * Holds the running search Job so it can be reached again later. It is null until a search has
     * been started.
     */
    private var publicListSearchJob: kotlinx.coroutines.Job? = null
    private var detailLists by androidx.compose.runtime.mutableStateOf<List<PublicListSummary>>(emptyList())
    private var detailListsLoading by androidx.compose.runtime.mutableStateOf(false)
    private var detailListsKey = ""
    private var publicListDetail by androidx.compose.runtime.mutableStateOf<PublicListSummary?>(null)
    private var publicListDetailLoading by androidx.compose.runtime.mutableStateOf(false)
    private var publicListDetailError by androidx.compose.runtime.mutableStateOf<String?>(null)
    /**
     * Null until a callback is assigned.
     */
    private var onTweetUpdated: ((String) -> Unit)? = null
    private var publicListCurrentId: String? = null

    private var communityItems by androidx.compose.runtime.mutableStateOf<List<CommunityMovieInfo>>(emptyList())
    private var communityRecommended by androidx.compose.runtime.mutableStateOf<List<CommunityMovieInfo>?>(null)
    private var communityLoading by androidx.compose.runtime.mutableStateOf(false)
    private var communityLoadingMore by androidx.compose.runtime.mutableStateOf(false)
    private var communityHasMoreItems by androidx.compose.runtime.mutableStateOf(true)
    private var communityHasMoreRecommended by androidx.compose.runtime.mutableStateOf(true)
    private var communityPage = 1
    private var communitySeed = 0
    private var communityLoadedAt = 0L

    private var communityAll by androidx.compose.runtime.mutableStateOf<List<CommunityMovieInfo>>(emptyList())
    private var communityAllLoading by androidx.compose.runtime.mutableStateOf(false)
    private var communityAllLoadingMore by androidx.compose.runtime.mutableStateOf(false)
    private var communityAllHasMore by androidx.compose.runtime.mutableStateOf(true)
    private var communityAllError by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var communityAllPage = 1

    private var recommendedAll by androidx.compose.runtime.mutableStateOf<List<CommunityMovieInfo>>(emptyList())
    private var recommendedAllLoading by androidx.compose.runtime.mutableStateOf(false)
    private var recommendedAllLoadingMore by androidx.compose.runtime.mutableStateOf(false)
    private var recommendedAllHasMore by androidx.compose.runtime.mutableStateOf(true)
    private var recommendedAllError by androidx.compose.runtime.mutableStateOf<String?>(null)
    private var recommendedAllPage = 1

    /**
     * Each of these Job fields is null until its coroutine has been launched and stored here.
     */
    private var syncJob: kotlinx.coroutines.Job? = null
    private var aiJob: kotlinx.coroutines.Job? = null
    private var commentsJob: kotlinx.coroutines.Job? = null
    private var watchLeaderboardJob: kotlinx.coroutines.Job? = null

}
