/*
 * Holds the Compose-observable state behind the social screens: comments, tweets, stories,
 * profiles, public lists, the community feed, rankings, AI chat, watch parties, server settings
 * and library sync. Public methods first check guards and set loading flags on the caller's
 * thread. They then launch a coroutine on one main-dispatcher supervisor scope that calls
 * SocialRepository and writes the result back into the observable properties. Most signed-in
 * actions get an identity token from ensureAuthorized, call ensureSession inside the coroutine and
 * send failures to handleError. Paged loaders share page counters, hasMore flags, request ids and
 * content keys, so late answers for an older request or another item are dropped. Library sync
 * turns SimbaPrefs and the download manager into a snapshot for push, and merges pulled data back
 * into prefs.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.data.SimbaDeviceInfo
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.google.gson.reflect.TypeToken
import java.time.OffsetDateTime
import kotlinx.coroutines.Job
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
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Each constructor lambda is invoked at the moment it is needed, not captured once, so login
 * state, identity token, name, avatar and subscription always reflect the host's current values.
 * The host supplies toast and requestLogin for user feedback, and onLibraryChanged is called after
 * pulled data is merged into prefs.
 */
class FilmSocialController(
    context: Context,
    private val prefs: SimbaPrefs,
    private val identityToken: () -> String?,
    private val simbaIdentity: () -> String?,
    private val currentUserNameProvider: () -> String,
    private val currentUserAvatarProvider: () -> String?,
    private val currentSubscriptionProvider: () -> Pair<Boolean, String?>,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
    private val onLibraryChanged: () -> Unit = {},
    private val onProfileRefresh: () -> Unit = {}
) {
    // Every startActivity call below adds FLAG_ACTIVITY_NEW_TASK, because the application context
    // is not an activity.
    private val appContext = context.applicationContext
    private val socialPrefs = SocialPrefs(appContext)
    // The repository is given the simbaIdentity provider itself, not its current value.
    private val repo = SocialRepository(appContext, simbaIdentity)
    private val gson = Gson()
    // SupervisorJob keeps one failed child from cancelling the other launched jobs, and
    // Dispatchers.Main keeps every state write after a suspend call on the main thread. Nothing
    // shown here cancels the scope, so the init health loop runs for as long as this object
    // exists.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // Filled by loadDevices from the list and limit pair that the repository returns.
    var devices by mutableStateOf(emptyList<SocialDevice>())
        private set
    var devicesLimit by mutableIntStateOf(0)
        private set
    var devicesLoading by mutableStateOf(false)
        private set
    var devicesError by mutableStateOf<String?>(null)
        private set

    // Three states: null means no health check has run yet, true means the last check answered,
    // and false means it failed or the server was cleared. onTabSelected, openAi and
    // onLoginCompleted load on null, onResume retries on false, and verifyAccess allows content
    // locally unless the value is true.
    var configured by mutableStateOf<Boolean?>(null)
        private set
    // Replaced whenever repo.policy succeeds; loadHomeExtras requests login when forceLogin is set
    // and the user is signed out.
    var accessPolicy by mutableStateOf(SocialPolicy())
        private set
    // loadAppUpdate sets this only for an update newer than the value it sends, and clears the
    // dismissed flag each time, so a dismissal lasts only until the next successful check.
    var appUpdate by mutableStateOf<SocialAppUpdate?>(null)
        private set
    var appUpdateDismissed by mutableStateOf(false)
        private set
    // Set from the user's own profile when the server marks today as their birthday; onResume
    // resets it to null on other days.
    var birthdayUserName by mutableStateOf<String?>(null)
        private set

    // Written by checkAccountStatus; a failed status request leaves all four values as they were.
    var accountBanned by mutableStateOf(false)
        private set
    var accountBanReason by mutableStateOf<String?>(null)
        private set
    var accountBanType by mutableStateOf<String?>(null)
        private set
    var accountSupportUrl by mutableStateOf<String?>(null)
        private set

    // The issue-report dialog also reads issueReportKind, issueReportTitle and issueReportImage,
    // which openIssueReport fills before submitIssueReport captures them.
    var issueReportOpen by mutableStateOf(false)
        private set
    var issueReportError by mutableStateOf<String?>(null)
        private set
    var issueReportContentId by mutableStateOf<String?>(null)
        private set

    // Belongs to the item named by detailListsKey ("kind:id"); answers for any other key are
    // dropped.
    var detailLists by mutableStateOf(emptyList<SocialPublicList>())
        private set
    var detailListsLoading by mutableStateOf(false)
        private set

    // Both home sections are fetched together, so they share one page counter, one shuffle seed
    // and one load timestamp.
    var communityItems by mutableStateOf<List<SocialCommunityItem>>(emptyList())
        private set
    var communityRecommended by mutableStateOf<List<SocialCommunityItem>>(emptyList())
        private set
    var communityLoading by mutableStateOf(false)
        private set
    var communityLoadingMore by mutableStateOf(false)
        private set
    var communityHasMoreItems by mutableStateOf(false)
        private set
    var communityHasMoreRecommended by mutableStateOf(false)
        private set

    // The full community list screen pages by itself with communityAllPage, apart from the home
    // preview.
    var communityAll by mutableStateOf(emptyList<SocialCommunityItem>())
        private set
    var communityAllLoading by mutableStateOf(false)
        private set
    var communityAllLoadingMore by mutableStateOf(false)
        private set
    var communityAllHasMore by mutableStateOf(false)
        private set
    var communityAllError by mutableStateOf<String?>(null)
        private set

    // loadSocialLinks fills this from the first element of the links pair and telegramHandle from
    // the second.
    var instagramHandle by mutableStateOf<String?>(null)
        private set
    var health by mutableStateOf<SocialHealth?>(null)
        private set
    var banners by mutableStateOf(emptyList<SocialBanner>())
        private set
    var homeMessage by mutableStateOf<SocialHomeMessage?>(null)
        private set
    var actorRankings by mutableStateOf(emptyList<SocialActorRank>())
        private set
    var actorRankingsLoading by mutableStateOf(false)
        private set
    var contentRankings by mutableStateOf(emptyList<SocialContentRank>())
        private set
    // loadContentRankings replaces the year choices only when a response carries a non-empty list,
    // so an empty reply keeps the last known years.
    var contentRankingYears by mutableStateOf(emptyList<Int>())
        private set
    var contentRankingYear by mutableIntStateOf(0)
        private set
    var contentRankingKind by mutableStateOf("")
        private set
    // The year, kind and country here are the defaults for the next loadContentRankings call that
    // omits them.
    var contentRankingCountry by mutableStateOf("foreign")
        private set
    var contentRankingsLoading by mutableStateOf(false)
        private set

    var funStats by mutableStateOf<SocialFunStats?>(null)
        private set
    // The highlighted duel: the first from loadDuel, or after a vote the duel voted on if it is
    // still in the refreshed list.
    var duel by mutableStateOf<SocialDuel?>(null)
        private set
    var duels by mutableStateOf(emptyList<SocialDuel>())
        private set
    var countdowns by mutableStateOf(emptyList<SocialCountdown>())
        private set
    var createdParty by mutableStateOf<SocialWatchParty?>(null)
        private set
    var bannersLoading by mutableStateOf(false)
        private set

    // Indexes into storyGroups and into that group's items. currentStoryGroup and currentStory use
    // getOrNull, so an index left out of range gives null instead of throwing.
    var activeStoryGroup by mutableIntStateOf(0)
        private set
    var activeStoryItem by mutableIntStateOf(0)
        private set

    // loadAvatars returns early once this list is non-empty, so the avatar choices are fetched at
    // most once per controller after a success.
    var avatarOptions by mutableStateOf(emptyList<String>())
        private set
    var avatarLoading by mutableStateOf(false)
        private set
    var avatarSaving by mutableStateOf(false)
        private set

    var followedLists by mutableStateOf(emptyList<SocialPublicList>())
        private set
    var followedListsLoading by mutableStateOf(false)
        private set
    var followedListsLoadingMore by mutableStateOf(false)
        private set
    var followedListsHasMore by mutableStateOf(false)
        private set

    // Belongs to the content named by statsKind and statsId. Comment, review and recommendation
    // actions patch this copy in place, and reactContent replaces it whole.
    var contentStats by mutableStateOf<SocialReactionSummary?>(null)
        private set
    var contentStatsLoading by mutableStateOf(false)
        private set
    var contentStatsError by mutableStateOf<String?>(null)
        private set

    var detailAiSuggestions by mutableStateOf<List<SocialSuggestion>>(emptyList())
        private set
    var detailUserSuggestions by mutableStateOf<List<SocialSuggestion>>(emptyList())
        private set
    var detailSuggestionsLoading by mutableStateOf(false)
        private set

    // Top-level comments of the open thread, each with one level of replies. commentsTotal comes
    // from the server and is moved by one locally on each add or delete.
    var comments by mutableStateOf<List<SocialComment>>(emptyList())
        private set
    var commentsTotal by mutableIntStateOf(0)
        private set
    var commentsLoading by mutableStateOf(false)
        private set
    var commentsLoadingMore by mutableStateOf(false)
        private set
    var commentsError by mutableStateOf<String?>(null)
        private set
    var commentsHasMore by mutableStateOf(false)
        private set
    var commentSending by mutableStateOf(false)
        private set
    // Sent with the next submitted comment; openComments resets it to false when another thread is
    // opened.
    var commentSpoiler by mutableStateOf(false)
        private set

    var aiOpen by mutableStateOf(false)
        private set
    // Capped at 20 messages in memory and in SocialPrefs; readAiHistory restores them in init.
    var aiMessages by mutableStateOf(emptyList<SocialAiMessage>())
        private set
    var aiSending by mutableStateOf(false)
        private set
    var aiError by mutableStateOf<String?>(null)
        private set
    // A blank provider from the server keeps the previous label.
    var aiProviderLabel by mutableStateOf<String?>(null)
        private set

    var followRequests by mutableStateOf(emptyList<SocialFollowRequest>())
        private set
    var followRequestsLoading by mutableStateOf(false)
        private set

    // Calls isLoggedIn on every read, so it is never a stale copy.
    val signedIn: Boolean get() = isLoggedIn()

    // Uses the server's emoji list when it sends a non-empty one, otherwise the built-in set.
    val emojiOptions: List<String>
        get() = health?.allowedEmojis?.takeIf { it.isNotEmpty() } ?: listOf(
            "\u2764\ufe0f", "\ud83d\ude02", "\ud83d\ude2e", "\ud83d\ude22", "\ud83d\ude21",
            "\ud83d\udd25", "\ud83d\udc4f", "\ud83d\udc4d", "\ud83d\udc94", "\ud83c\udf7f"
        )

    // Flips the follow state right away in all three places a public list can be shown. It then
    // confirms with the server, or puts the old state back and reports the error.
    fun followPublicList(listId: String, currentlyFollowing: Boolean) {
        if (listId.isBlank()) return
        // The optimistic change below only happens after a token is at hand; without one the
        // method prompts for login and stops.
        val token = ensureAuthorized() ?: return
        val target = !currentlyFollowing
        // Optimistic update, reverted on failure.
        publicLists = publicLists.map { item ->
            if (item.id == listId) item.withFollowState(target, null) else item
        }
        publicListSearchResults = publicListSearchResults.map { item ->
            if (item.id == listId) item.withFollowState(target, null) else item
        }
        // The detail object is a different type from the list rows, so it is patched with copy
        // instead of withFollowState.
        publicListDetail = publicListDetail?.let { detailValue ->
            if (detailValue.id == listId) detailValue.copy(isFollowing = target) else detailValue
        }
        // The server's answer replaces the guessed state; a null follower count from
        // withFollowState keeps the count already shown.
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.followPublicList(listId, target)
            }.onSuccess { result ->
                publicLists = publicLists.map { item ->
                    if (item.id == listId) {
                        item.withFollowState(result.following, result.followers)
                    } else item
                }
                publicListSearchResults = publicListSearchResults.map { item ->
                    if (item.id == listId) {
                        item.withFollowState(result.following, result.followers)
                    } else item
                }
                publicListDetail = publicListDetail?.let { detailValue ->
                    if (detailValue.id == listId) {
                        detailValue.copy(isFollowing = result.following, followers = result.followers)
                    } else detailValue
                }
                // A forced reload bypasses the five-minute cache, so the home feed reflects the
                // new follow at once.
                loadHomeCommunity(true)
            }.onFailure { error ->
                publicLists = publicLists.map { item ->
                    if (item.id == listId) item.withFollowState(currentlyFollowing, null) else item
                }
                publicListSearchResults = publicListSearchResults.map { item ->
                    if (item.id == listId) item.withFollowState(currentlyFollowing, null) else item
                }
                publicListDetail = publicListDetail?.let { detailValue ->
                    if (detailValue.id == listId) detailValue.copy(isFollowing = currentlyFollowing) else detailValue
                }
                handleError(error, "فالو کردن لیست انجام نشد.")
            }
        }
    }

    // Empty means no handle is known; openTelegram returns without doing anything in that case.
    var telegramHandle by mutableStateOf("")
        private set
    var serverLabel by mutableStateOf<String?>(null)
        private set
    // Holds the health-check error that loadHomeExtras shows; a later successful health or server
    // save clears it.
    var statusMessage by mutableStateOf<String?>(null)
        private set

    var topContent by mutableStateOf<List<SocialTopContent>>(emptyList())
        private set
    var topContentLoading by mutableStateOf(false)
        private set

    var watchLeaderboard by mutableStateOf<SocialWatchLeaderboard?>(null)
        private set

    // The scope, kind and period last requested by loadTrendAll; the select methods compare new
    // choices against these.
    var trendAllScope by mutableStateOf("all")
        private set
    var trendAllKind by mutableStateOf("movie")
        private set
    var trendAllPeriod by mutableStateOf("week")
        private set
    var trendAllItems by mutableStateOf<List<SocialTopContent>>(emptyList())
        private set
    var trendAllLoading by mutableStateOf(false)
        private set

    var topContentAll by mutableStateOf<List<SocialTopContent>>(emptyList())
        private set
    var topContentAllLoading by mutableStateOf(false)
        private set
    var topContentAllKind by mutableStateOf("movie")
        private set
    var topContentAllPeriod by mutableStateOf("week")
        private set

    var partyDialogOpen by mutableStateOf(false)
        private set
    var partyDialogTitle by mutableStateOf("")
        private set
    var partyDialogBusy by mutableStateOf(false)
        private set
    var partyDialogError by mutableStateOf<String?>(null)
        private set

    var publicParties by mutableStateOf<List<SocialPartySummary>>(emptyList())
        private set
    var partyListLoading by mutableStateOf(false)
        private set

    // loadStories drops expired stories and empty groups before storing; loadHomeExtras stores the
    // server groups as they come.
    var storyGroups by mutableStateOf<List<SocialStoryGroup>>(emptyList())
        private set
    var storiesLoading by mutableStateOf(false)
        private set
    var storiesError by mutableStateOf<String?>(null)
        private set
    var storyViewerOpen by mutableStateOf(false)
        private set
    var storyCreateOpen by mutableStateOf(false)
        private set
    // Null means the composer opens in picker mode until selectStoryPoster fills it.
    var storyCreatePoster by mutableStateOf<SimbaPoster?>(null)
        private set
    var storyCreateSending by mutableStateOf(false)
        private set
    var storyActionMessage by mutableStateOf<String?>(null)
        private set
    // Profile.
    var myAvatar by mutableStateOf<String?>(null)
        private set
    var myName by mutableStateOf<String?>(null)
        private set
    // The profile screen keeps one list per tab family; profileTab decides which one
    // loadProfileActivity fills.
    var profileContents by mutableStateOf<List<SocialProfileContent>>(emptyList())
        private set
    var profileTweets by mutableStateOf<List<SocialTweet>>(emptyList())
        private set
    var reviewSummary by mutableStateOf<SocialReviewSummary?>(null)
        private set
    var reviewEditorOpen by mutableStateOf(false)
        private set
    var reviewSaving by mutableStateOf(false)
        private set
    var issueReportSaving by mutableStateOf(false)
        private set
    var issueReportTitle by mutableStateOf("")
        private set
    var publicLists by mutableStateOf<List<SocialPublicList>>(emptyList())
        private set
    var publicListsLoading by mutableStateOf(false)
        private set
    var publicListSearchResults by mutableStateOf<List<SocialPublicList>>(emptyList())
        private set
    var publicListSearchLoading by mutableStateOf(false)
        private set
    var publicListHasMore by mutableStateOf(false)
        private set
    var publicListLoadingMore by mutableStateOf(false)
        private set
    // Capped at 60 characters by updatePublicListsQuery; loadMorePublicLists pages with this
    // stored query.
    var publicListsQuery by mutableStateOf("")
        private set
    var publicListDetail by mutableStateOf<SocialPublicListDetail?>(null)
        private set
    var publicListDetailLoading by mutableStateOf(false)
        private set
    var publicListDetailError by mutableStateOf<String?>(null)
        private set
    var recommendedAll by mutableStateOf<List<SocialCommunityItem>>(emptyList())
        private set
    var recommendedAllLoading by mutableStateOf(false)
        private set
    var recommendedAllLoadingMore by mutableStateOf(false)
        private set
    var recommendedAllHasMore by mutableStateOf(false)
        private set
    var recommendedAllError by mutableStateOf<String?>(null)
        private set
    // openUserProfile sets this to "watched". Any value other than playlists, tweets, stories,
    // comments and followed is loaded into profileContents.
    var profileTab by mutableStateOf("posts")
        private set
    var profileStories by mutableStateOf<List<SocialStory>>(emptyList())
        private set
    var profilePlaylists by mutableStateOf<List<SocialProfilePlaylist>>(emptyList())
        private set
    var profileComments by mutableStateOf<List<SocialProfileComment>>(emptyList())
        private set
    var profileHasMore by mutableStateOf(false)
        private set
    var profileLoading by mutableStateOf(false)
        private set
    var profileActivityLoading by mutableStateOf(false)
        private set
    var profileActivityLoadingMore by mutableStateOf(false)
        private set
    // Raised on every profile open and tab change, so the UI can key scroll state or animations on
    // it.
    var profileResetKey by mutableIntStateOf(0)
        private set
    // Tweets.
    var tweets by mutableStateOf<List<SocialTweet>>(emptyList())
        private set
    var tweetsLoading by mutableStateOf(false)
        private set
    var tweetsLoadingMore by mutableStateOf(false)
        private set
    var tweetsError by mutableStateOf<String?>(null)
        private set
    var tweetsHasMore by mutableStateOf(false)
        private set
    var tweetComposerOpen by mutableStateOf(false)
        private set
    var tweetComposerPoster by mutableStateOf<SimbaPoster?>(null)
        private set
    // The tweet being replied to. createTweet captures it at send time and uses its root id to
    // place the reply.
    var tweetComposerParent by mutableStateOf<SocialTweet?>(null)
        private set
    var tweetSending by mutableStateOf(false)
        private set
    var tweetError by mutableStateOf<String?>(null)
        private set
    // Raised on each reset load of tweets, so list state keyed on it starts over.
    var tweetsResetKey by mutableIntStateOf(0)
        private set
    // Sync and server settings.
    var syncing by mutableStateOf(false)
        private set
    var syncError by mutableStateOf<String?>(null)
        private set
    // Starts from the value saved in SocialPrefs, so the last sync time survives restarts.
    var lastSyncAt by mutableLongStateOf(socialPrefs.lastSyncAt)
        private set
    // updateServerInput trims this to 400 characters; openSettings preloads it from the saved
    // address.
    var serverInput by mutableStateOf("")
        private set
    var serverTesting by mutableStateOf(false)
        private set
    var serverTestMessage by mutableStateOf<String?>(null)
        private set
    var serverTestError by mutableStateOf<String?>(null)
        private set
    var viewedProfile by mutableStateOf<SocialProfile?>(null)
        private set
    var profileError by mutableStateOf<String?>(null)
        private set
    var watchLeaderboardLoading by mutableStateOf(false)
        private set
    // When set, the next submitted comment is sent as a reply to this comment's id.
    var replyTo by mutableStateOf<SocialComment?>(null)
        private set

    // Kept so clearAi can cancel an AI request that is still running.
    private var aiJob: Job? = null

    // A story without an expiry, or with an unparsable one, counts as active.
    private fun storyIsActive(story: SocialStory): Boolean {
        // A present expiry must be an ISO-8601 timestamp with an offset, which
        // OffsetDateTime.parse requires; a value without an offset fails to parse and the story
        // stays visible.
        val expiresAt = story.expiresAt ?: return true
        return runCatching {
            OffsetDateTime.parse(expiresAt).toInstant().toEpochMilli() > System.currentTimeMillis()
        }.getOrDefault(true)
    }

    // Applies the transform to the comment with the given id, at the top level or among direct replies.
    private fun updateComment(
        list: List<SocialComment>,
        id: Long,
        transform: (SocialComment) -> SocialComment,
    ): List<SocialComment> = list.map { comment ->
        when {
            // Only two levels are searched, which matches the one level of replies kept in
            // comments; an id nested deeper is left unchanged.
            comment.id == id -> transform(comment)
            comment.replies.any { it.id == id } ->
                comment.copy(replies = comment.replies.map { if (it.id == id) transform(it) else it })
            else -> comment
        }
    }

    // Applies the transform to the tweet with the given id, at the top level or among direct replies.
    private fun updateTweet(
        list: List<SocialTweet>,
        id: Long,
        transform: (SocialTweet) -> SocialTweet,
    ): List<SocialTweet> = list.map { tweet ->
        when {
            // Like updateComment, the search stops at direct replies of top-level tweets.
            tweet.id == id -> transform(tweet)
            tweet.replies.any { it.id == id } ->
                tweet.copy(replies = tweet.replies.map { if (it.id == id) transform(it) else it })
            else -> tweet
        }
    }

    // A null follower count keeps the current one, which suits the optimistic and rollback updates
    // where the server count is not yet known.
    private fun SocialPublicList.withFollowState(following: Boolean, followers: Int?): SocialPublicList =
        copy(isFollowing = following, followers = followers ?: this.followers)

    // Appends the question at once, sends a bounded history to the assistant, then appends the
    // answer or removes the question again. Only one request can run at a time, and aiJob keeps it
    // so clearAi can cancel it.
    fun askAi(prompt: String, catalog: List<SocialCatalogItem>) {
        val question = prompt.trim()
        // Blank input, or a question while another is pending, is ignored without an error.
        if (question.isEmpty() || aiSending) return
        aiError = null
        // The list before the question, kept so a failure can restore it exactly.
        val before = aiMessages
        // With 20 messages held, adding the question drops the oldest, leaving 20.
        aiMessages = (aiMessages + SocialAiMessage("user", question)).takeLast(20)
        aiSending = true
        aiJob = scope.launch {
            runCatching {
                // Only the last 10 messages, including the new question, go to the server, and at
                // most 80 catalog items go with them as context.
                val history = aiMessages.takeLast(10)
                repo.aiChat(history, catalog.take(80))
            }.onSuccess { reply ->
                aiProviderLabel = reply.provider.ifBlank { aiProviderLabel }
                aiMessages = (aiMessages + SocialAiMessage("assistant", reply.content)).takeLast(20)
                // History is persisted only after a successful answer; a failed question is rolled
                // back before it is ever saved.
                saveAiHistory()
            }.onFailure { fault ->
                // A cleared chat cancels the request; its history and error are already reset.
                if (fault is CancellationException) return@onFailure
                when (fault) {
                    is SocialNotConfiguredException ->
                        aiError = "سرور هوش مصنوعی در دسترس نیست. اتصال اینترنت را بررسی کنید."
                    is SocialApiException ->
                        if (fault.status == 503) aiError = fault.message
                        else aiError = fault.message ?: "ارتباط با دستیار هوشمند برقرار نشد."
                    else -> aiError = fault.message ?: "ارتباط با دستیار هوشمند برقرار نشد."
                }
                // Roll back the optimistic question on failure.
                aiMessages = before
            }
            // This runs after both branches and after a cancellation, because the early return
            // only leaves the onFailure lambda.
            aiSending = false
        }
    }

    // Time of the last progress-triggered sync, used to space non-immediate progress events.
    private var lastProgressPushAt = 0L

    // Wires the two process-wide buses to this controller and starts a background health loop.
    // Setting the bus listeners replaces any listener set before.
    init {
        aiMessages = readAiHistory()
        // health has not been fetched yet at this point, so a fixed default label is used until
        // loadHomeExtras reads the server's provider.
        aiProviderLabel = health?.features?.aiProvider ?: "DeepSeek 4.1"
        // Each watch event from the bus is forwarded to reportWatch, which ignores signed-out
        // users and short durations.
        FilmWatchBus.listener = { contentId, kind, title, progress ->
            reportWatch(contentId, kind, title, progress)
        }
        FilmProgressBus.INSTANCE.setListener { immediate ->
            if (isLoggedIn()) {
                val now = System.currentTimeMillis()
                // Immediate events always pass, while others pass only when more than 45 s have
                // passed since the last push. With events at 0 s, 20 s and 50 s (not immediate,
                // first ever), the first and third schedule a sync and the second is dropped.
                if (immediate || now - lastProgressPushAt > 45_000L) {
                    lastProgressPushAt = now
                    // An immediate event syncs sooner; either way scheduleLibrarySync cancels a
                    // still-waiting sync, so a burst ends up as one push.
                    scheduleLibrarySync(if (immediate) 700L else 1_500L)
                }
            }
        }
        // Refreshes server health and the session every four minutes; failures are ignored.
        scope.launch {
            while (true) {
                // The delay comes before the work, so nothing runs at construction, and
                // runCatching keeps a failed check from ending the loop.
                delay(240_000L)
                runCatching {
                    repo.health()
                    if (isLoggedIn()) {
                        ensureSession()
                    }
                }
            }
        }
    }

    /** عکسِ کتابخانهٔ محلی برای سنکِ اجتماعی. */
    private fun buildSnapshot(): SocialLibrarySnapshot {
        // دانلودهایِ ذخیره‌شده + کارهایِ مدیرِ دانلود، بدون تکرارِ شناسه
        val downloads = (prefs.downloads() + FilmDownloadManager.tasks.values)
            .distinctBy { it.id }
            .map {
                // prefs.downloads() comes first in the concatenation, so distinctBy keeps the
                // stored record whenever a manager task has the same id.
                SocialLibraryDownload(
                    id = it.id,
                    contentId = it.contentId,
                    kind = it.kind,
                    title = it.title,
                    image = it.image,
                    episodeId = it.episodeId,
                    episodeTitle = it.episodeTitle,
                    quality = it.quality,
                    bytes = it.bytes,
                    total = it.total,
                    status = it.status,
                    createdAt = it.createdAt,
                )
            }
        // History entries carry their content id in id, which becomes contentId in the snapshot.
        val progress = prefs.history().map {
            SocialLibraryProgress(
                contentId = it.id,
                kind = it.kind,
                title = it.title,
                image = it.image,
                episodeId = it.episodeId,
                episodeTitle = it.episodeTitle,
                season = it.season,
                episode = it.episode,
                position = it.position,
                duration = it.duration,
                updatedAt = it.updatedAt
            )
        }
        val watched = prefs.watched().map {
            SocialLibraryWatched(
                contentId = it.contentId,
                kind = it.kind,
                title = it.title,
                image = it.image,
                episodeId = it.episodeId,
                episodeTitle = it.episodeTitle,
                season = it.season,
                episode = it.episode,
                watchedAt = it.watchedAt
            )
        }
        val saved = prefs.saved().map {
            SocialLibrarySaved(
                id = it.id,
                kind = it.kind,
                title = it.title,
                image = it.image,
                cover = it.cover,
                year = it.year,
                addedAt = it.addedAt
            )
        }
        val playlists = prefs.playlists().map {
            SocialLibraryPlaylist(
                id = it.id,
                name = it.name,
                createdAt = it.createdAt,
                items = it.items.map { item ->
                    SocialLibraryPlaylistItem(
                        id = item.id,
                        kind = item.kind,
                        title = item.title,
                        image = item.image,
                        year = item.year,
                        addedAt = item.addedAt,
                    )
                }
            )
        }
        // This is the same set of sections that pullLibraryNow merges back, apart from downloads,
        // which pulled data does not restore.
        return SocialLibrarySnapshot(
            watched = watched,
            progress = progress,
            saved = saved,
            playlists = playlists,
            downloads = downloads,
        )
    }

    /**
     * توکنِ هویتِ کاربر را برمی‌گرداند. اگر کاربر وارد نشده یا توکن خالی باشد null می‌دهد
     * و فقط در حالتِ غیرِسکوت، ورود درخواست می‌شود.
     */
    private fun ensureAuthorized(silent: Boolean = false): String? {
        if (!isLoggedIn()) {
            if (!silent) {
                toast("برای این بخش وارد حساب سیمبا شوید.")
                requestLogin()
            }
            return null
        }
        // A blank token counts as missing, as does null.
        val identity = identityToken()?.takeIf { it.isNotBlank() }
        if (identity == null) {
            // A signed-in user without a usable token gets the login prompt but no toast.
            if (!silent) requestLogin()
            return null
        }
        return identity
    }

    /**
     * اطمینان از وجود نشست اجتماعی. بدون توکنِ هویت SocialAuthRequiredException می‌دهد
     * و نام و آواتارِ کاربر را از نشست به‌روز می‌کند.
     */
    private suspend fun ensureSession(identity: String? = null, force: Boolean = false): SocialSession {
        // An explicit identity is used first; otherwise the provider is asked now, and a blank
        // value fails the same way as null.
        val id = identity ?: identityToken()
        if (id == null || id.isBlank()) throw SocialAuthRequiredException()
        // The pair's first value is whether a subscription is active and the second is its end.
        val sub = currentSubscriptionProvider()
        val session = repo.ensureSession(
            bridgeToken = id,
            name = currentUserName(),
            avatar = currentUserAvatar(),
            subscriptionActive = sub.first,
            subscriptionEnd = sub.second,
            forceRefresh = force,
        )
        // A null avatar or blank name in the session keeps what is already cached, so one partial
        // answer does not blank the profile header.
        myAvatar = session.user.avatar ?: myAvatar
        myName = session.user.name.takeIf { it.isNotBlank() } ?: myName
        return session
    }

    /**
     * نمایش خطا به کاربر.
     *
     * برای کاربرِ واردشده، خطای احراز هویت نشست را در پس‌زمینه از نو می‌سازد و
     * پیامِ پیش‌فرض را نشان می‌دهد؛ در غیر این صورت ورود درخواست می‌شود.
     */
    private fun handleError(error: Throwable, fallback: String) {
        // Only this exception type gets special handling; every other failure shows its own
        // message or the fallback.
        if (error is SocialAuthRequiredException) {
            if (isLoggedIn()) {
                val id = identityToken()?.takeIf { it.isNotBlank() }
                // The forced rebuild runs in its own coroutine and its result is ignored; the user
                // only sees the fallback text.
                if (id != null) scope.launch { runCatching { ensureSession(identity = id, force = true) } }
                toast(fallback)
            } else {
                requestLogin()
            }
            return
        }
        toast(error.message ?: fallback)
    }

    private fun loadUserProfile(userId: Long, reset: Boolean) {
        // Set before the launch. It is cleared here on failure or when no tab needs loading, and
        // otherwise by loadProfileActivity or here before loadFollowedLists.
        profileLoading = true
        // A non-reset load keeps any earlier error on screen until a new one replaces it.
        if (reset) profileError = null
        scope.launch {
            // برای کاربرِ واردشده ابتدا نشست تازه می‌شود؛ خطای آن نادیده گرفته می‌شود.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching { repo.userProfile(userId) }
                .onSuccess { profile ->
                    viewedProfile = profile
                    // درخواست‌هایِ دنبال‌کردنِ منتظر فقط برای پروفایلِ «خودم» بارگیری می‌شود.
                    if (profile.isMe) loadFollowRequests()
                    // Without access no tab content is loaded, so the loading flag is cleared
                    // here. With access it is cleared here for the followed tab, and otherwise
                    // left to the activity loader.
                    if (profile.access) {
                        // The followed tab uses the public-lists loader, which has no link to
                        // profileLoading, so the flag is cleared first.
                        if (profileTab == "followed") {
                            profileLoading = false
                            loadFollowedLists(true)
                        }
                        else loadProfileActivity(true)
                    } else profileLoading = false
                }
                .onFailure {
                    profileError = it.message ?: "دریافت پروفایل انجام نشد."
                    profileLoading = false
                }
        }
    }

    // Set by the host so a screen holding its own copy of a tweet, such as a detail view, can
    // mirror updates made through replaceTweet.
    var onTweetUpdated: ((SocialTweet) -> Unit)? = null

    // Marks the story under the viewer's current indexes as seen, locally first and then on the
    // server.
    private fun markStoryViewed() {
        val story = currentStory() ?: return
        // An already viewed story is skipped, so stepping back and forth does not raise its view
        // count again.
        if (story.viewed) return
        // Only the active group is touched, and the view count goes up by one locally without
        // waiting for the server.
        storyGroups = storyGroups.mapIndexed { groupIdx, group ->
            if (groupIdx != activeStoryGroup) group
            else group.copy(items = group.items.map {
                if (it.id == story.id) it.copy(viewed = true, views = it.views + 1) else it
            })
        }
        // The server call is fire-and-forget; a failure is ignored and the local mark stays.
        scope.launch { runCatching { repo.viewStory(story.id) } }
    }

    // Incoming comments keep the replies already held for the same id.
    private fun mergeComments(
        current: List<SocialComment>,
        incoming: List<SocialComment>
    ) = buildMap<Long, SocialComment> {
        // buildMap keeps insertion order, and a second put on a key keeps that key's place. With
        // current [A, B] and incoming [B2, C], the result is [A, B2 with B's replies, C].
        current.forEach { put(it.id, it) }
        incoming.forEach { update ->
            val existing = get(update.id)
            val merged = if (existing != null) {
                update.copy(replies = existing.replies)
            } else {
                update
            }
            put(update.id, merged)
        }
    }.values.toList()

    // Tries the app itself, then any handler of the link, then the fallback link.
    private fun openSocialApp(packageName: String, uri: String, fallback: String) {
        // The same deep link is first tied to the given package, then offered to any handler, then
        // swapped for the fallback web link.
        val deep = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val opened = runCatching { appContext.startActivity(Intent(deep).setPackage(packageName)) }
            .recoverCatching { appContext.startActivity(deep) }
            .recoverCatching {
                appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallback)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        // The toast appears only when all three attempts throw, for example when no app can handle
        // any of the links.
        opened.onFailure { toast("برنامه باز نشد.") }
    }

    private fun readAiHistory(): List<SocialAiMessage> {
        // Unreadable or malformed stored JSON gives an empty history instead of an error.
        val raw = socialPrefs.aiHistory ?: return emptyList()
        return runCatching {
            gson.fromJson<List<SocialAiMessage>>(raw, object : TypeToken<List<SocialAiMessage>>() {}.type)
        }.getOrElse { emptyList() }
    }

    private fun saveAiHistory() {
        runCatching {
            // Trimmed to the last 20 again before writing; a serialization failure is swallowed
            // and the old stored value stays.
            socialPrefs.aiHistory = gson.toJson(aiMessages.takeLast(20))
        }
    }

    private fun replaceTweet(updated: SocialTweet) {
        // Only top-level tweets are matched, and each keeps its loaded replies, because the
        // incoming copy may carry none.
        tweets = tweets.map { tweet -> if (tweet.id == updated.id) updated.copy(replies = tweet.replies) else tweet }
        profileTweets = profileTweets.map { tweet -> if (tweet.id == updated.id) updated.copy(replies = tweet.replies) else tweet }
        onTweetUpdated?.invoke(updated)
    }

    // A matching top-level comment is dropped with its replies; a matching direct reply is
    // filtered out of its parent.
    private fun removeComment(comments: List<SocialComment>, id: Long): List<SocialComment> =
        comments.mapNotNull { comment ->
            if (comment.id == id) null
            else comment.copy(replies = comment.replies.filter { it.id != id })
        }

    // partyKind, partyContentId and partyImage are set by openPartyDialog and read by createParty.
    private var partyKind: String? = null

    private var partyContentId: String? = null

    private var partyImage: String? = null

    // "kind:id" of the item whose detail lists are held; cleared to make the next loadDetailLists
    // fetch again.
    private var detailListsKey = ""

    private var suggestionsKey = ""

    private var accessVerifiedAt = 0L

    private var accessVerifiedAllowed = false

    // Drops the repository session and every cached value tied to the signed-out account, so the
    // next account starts clean.
    fun clearAuthSession() {
        repo.clearSession()
        // The name and avatar cached from the session would otherwise go into the next account's.
        myName = null
        myAvatar = null
        // A loaded comment thread belongs to this account, so the next open reloads it.
        commentsKind = null
        commentsId = null
        clearAccessCache()
    }

    // Empties the one-minute access results, so verifyAccess asks the server again after a login
    // change.
    fun clearAccessCache() {
        accessVerifiedAt = 0L
        accessVerifiedAllowed = false
        accessCache.clear()
    }

    // ── account ban status ──
    fun checkAccountStatus() {
        scope.launch {
            // A failed or null status leaves the ban fields unchanged.
            val status = runCatching { repo.accountStatus() }.getOrNull() ?: return@launch
            accountBanned = status.banned
            accountBanReason = status.reason
            accountBanType = status.type
            // Only a value starting with "http" replaces the support link; anything else keeps the
            // previous one.
            status.supportUrl?.takeIf { it.startsWith("http") }?.let { accountSupportUrl = it }
        }
    }

    // ── server / configuration ──
    fun clearServer() {
        // Setting configured to false, not null, makes onResume retry the home extras, while
        // onTabSelected and openAi wait for another trigger.
        scope.launch {
            repo.clearManualBase()
            configured = false
            serverLabel = ""
            serverInput = ""
            health = null
            banners = emptyList()
            storyGroups = emptyList()
            serverTestMessage = null
            toast("سرور اجتماعی حذف شد.")
        }
    }

    // ── AI chat ──
    fun closeAi() {
        aiOpen = false
    }

    fun clearAi() {
        // Cancelling the job makes askAi skip its error branch, and the stored history is erased
        // as well as the visible list.
        aiJob?.cancel()
        aiSending = false
        aiMessages = emptyList()
        aiError = null
        socialPrefs.aiHistory = null
    }

    // ── issue reports ──
    fun closeIssueReport() {
        issueReportOpen = false
        issueReportSaving = false
        issueReportError = null
    }

    // ── watch parties ──
    fun clearCreatedParty() {
        createdParty = null
    }

    fun closePartyDialog() {
        partyDialogOpen = false
        partyDialogBusy = false
        partyDialogError = null
        createdParty = null
    }

    // Creates a party for the title chosen in openPartyDialog, using the dialog's title, access
    // mode and size limit.
    fun createParty(access: String, maxPeople: Int) {
        // partyDialogBusy is raised before the launch, so a double tap cannot create two parties.
        if (partyDialogBusy) return
        val token = ensureAuthorized() ?: return
        partyDialogBusy = true
        partyDialogError = null
        createdParty = null
        scope.launch {
            runCatching {
                // The session is refreshed by force before creating a party, not reused.
                ensureSession(token, true)
                // If the dialog was never opened, kind and content id go out as empty strings.
                repo.createParty(partyKind.orEmpty(), partyContentId.orEmpty(), partyDialogTitle, partyImage, access, maxPeople)
            }.onSuccess { party ->
                partyDialogBusy = false
                createdParty = party
            }.onFailure {
                partyDialogBusy = false
                partyDialogError = it.message ?: "ساخت پخش گروهی انجام نشد."
            }
        }
    }

    // ── title details ──
    fun clearDetailLists() {
        // Resetting the key makes the next loadDetailLists for the same item fetch again.
        detailListsKey = ""
        detailLists = emptyList()
        detailListsLoading = false
    }

    fun clearDetailSuggestions() {
        suggestionsKey = ""
        detailAiSuggestions = emptyList()
        detailUserSuggestions = emptyList()
        detailSuggestionsLoading = false
    }

    fun closePublicList() {
        publicListDetail = null
        publicListDetailError = null
        publicListDetailLoading = false
    }

    fun closeReviewEditor() {
        reviewEditorOpen = false
    }

    // ── tweets ──
    fun closeTweetComposer() {
        tweetComposerOpen = false
        tweetComposerParent = null
        tweetError = null
        tweetSending = false
    }

    // ── story viewer / composer ──
    fun closeStoryViewer() {
        storyViewerOpen = false
    }

    fun closeStoryCreate() {
        storyCreateOpen = false
        storyCreatePoster = null
        storyCreateSending = false
    }

    // Posts a story about the poster's title and reloads the story strip when it succeeds.
    fun createStory(poster: SimbaPoster, caption: String) {
        val token = ensureAuthorized() ?: return
        // Series posters are sent with the kind "serie" and all others as "movie".
        val kind = if (poster.isSeries) "serie" else "movie"
        // A poster without an id stops here, before any flag is raised.
        val id = poster.id ?: run {
            toast("شناسه این عنوان معتبر نیست.")
            return
        }
        storyCreateSending = true
        storyActionMessage = null
        scope.launch {
            runCatching {
                ensureSession(token)
                // The poster image is preferred; the cover is used when the image is null.
                repo.createStory(kind, id, poster.title.orEmpty(), poster.image ?: poster.cover, caption)
            }.onSuccess {
                storyCreateSending = false
                storyCreateOpen = false
                storyCreatePoster = null
                toast("استوری منتشر شد و ۲۴ ساعت نمایش داده می\u200cشود.")
                loadStories()
            }.onFailure {
                storyCreateSending = false
                storyActionMessage = it.message ?: "انتشار استوری انجام نشد."
            }
        }
    }

    // Checks the input, posts a tweet, reply or poll, and reports the outcome both through
    // onResult and through the composer state.
    fun createTweet(
        poster: SimbaPoster?,
        body: String,
        pollQuestion: String = "",
        pollOptions: List<SocialTweetPollOption>,
        onResult: (Boolean) -> Unit
    ) {
        val token = ensureAuthorized() ?: run {
            onResult(false)
            return
        }
        val text = body.trim()
        // A poll needs a non-blank question and at least two options. An empty body with a
        // question and one option fails both this check and the text check below.
        val hasPoll = pollQuestion.isNotBlank() && pollOptions.size >= 2
        if (text.isEmpty() && !hasPoll) {
            tweetError = "متن توییت را بنویس."
            onResult(false)
            return
        }

        // A plain tweet must name a title; replies and polls may be sent without one.
        if ((poster?.id.isNullOrBlank()) && tweetComposerParent == null && !hasPoll) {
            tweetError = "یک فیلم یا سریال انتخاب کن."
            onResult(false)
            return
        }

        tweetSending = true
        tweetError = null
        // Captured now, because the composer can be closed or changed while the request is
        // running.
        val composerParent = tweetComposerParent

        scope.launch {
            runCatching {
                ensureSession(token)
                // The composer parent captured when sending is used after the session check
                val parent = composerParent
                // These fallbacks apply when no poster is chosen. A poll without a poster or
                // parent goes out as a movie with an empty content id.
                val fallbackType = parent?.kind ?: "movie"
                val fallbackId = parent?.contentId ?: ""
                val fallbackTitle = parent?.title.orEmpty()
                val fallbackImg = parent?.image

                repo.createTweet(
                    kind = poster?.type ?: fallbackType,
                    contentId = poster?.id ?: fallbackId,
                    title = poster?.title ?: fallbackTitle,
                    image = poster?.image ?: poster?.cover ?: fallbackImg,
                    body = text,
                    parentId = parent?.id,
                    pollQuestion = pollQuestion,
                    pollOptions = pollOptions
                )
            }.onSuccess { tweet ->
                val parent = composerParent
                // جدیدترین توییت در اول لیست است
                if (parent == null) {
                    // A new top-level tweet is put first in the list without reloading.
                    tweets = listOf(tweet) + tweets
                } else {
                    // Replies are kept one level deep, so replying to a reply attaches to its
                    // root. For a parent with id 7 and parentId 3, the new tweet goes under tweet
                    // 3.
                    val rootId = parent.parentId ?: parent.id
                    tweets = tweets.map {
                        if (it.id == rootId) {
                            // distinctBy guards against the reply already being present, but
                            // replyCount still goes up by one.
                            val all = (it.replies + tweet).distinctBy { r -> r.id }
                            it.copy(replies = all, replyCount = it.replyCount + 1)
                        } else {
                            it
                        }
                    }
                }
                tweetComposerOpen = false
                tweetComposerParent = null
                tweetSending = false
                toast(if (parent == null) "توییت منتشر شد." else "پاسخ ثبت شد.")
                onResult(true)
            }.onFailure { e ->
                tweetError = e.message ?: "ثبت توییت انجام نشد."
                tweetSending = false
                // Only authentication failures go through handleError for a login prompt or
                // session rebuild; other errors show only in tweetError.
                if (e is SocialAuthRequiredException) handleError(e, "ثبت توییت انجام نشد.")
                onResult(false)
            }
        }
    }

    fun currentStory(): SocialStory? {
        val group = currentStoryGroup()
        return group?.items?.getOrNull(activeStoryItem)
    }

    fun currentStoryGroup(): SocialStoryGroup? {
        return storyGroups.getOrNull(activeStoryGroup)
    }

    fun currentUserAvatar(): String? {
        // The session cache comes first, then the stored social user, then the host's avatar;
        // blank values count as missing at every step.
        return myAvatar?.takeIf { it.isNotBlank() }
            ?: socialPrefs.socialUser?.avatar?.takeIf { it.isNotBlank() }
            ?: currentUserAvatarProvider()?.takeIf { it.isNotBlank() }
    }

    fun currentUserName(): String {
        // Unlike the avatar, the host's name is checked before the stored social user, and a fixed
        // default name is used when all are blank.
        return myName?.takeIf { it.isNotBlank() }
            ?: currentUserNameProvider().takeIf { it.isNotBlank() }
            ?: socialPrefs.socialUser?.name?.takeIf { it.isNotBlank() }
            ?: "کاربر"
    }

    // Deletes a comment from the open thread and keeps the total and the content stats in step.
    fun deleteComment(commentId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.deleteComment(commentId)
            }.onSuccess {
                comments = removeComment(comments, commentId)
                // The total is clamped so a delete on a stale count cannot make it negative.
                commentsTotal = (commentsTotal - 1).coerceAtLeast(0)
                contentStats = contentStats?.copy(comments = commentsTotal)
                toast("نظر حذف شد.")
            }.onFailure { e -> handleError(e, "حذف نظر انجام نشد.") }
        }
    }

    // Deletes from the profile's comment tab and also from the open thread if it is there;
    // commentsTotal is left as it was.
    fun deleteProfileComment(commentId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val outcome = runCatching {
                ensureSession(token)
                repo.deleteComment(commentId)
            }
            if (outcome.isSuccess) {
                profileComments = profileComments.filterNot { it.id == commentId }
                comments = removeComment(comments, commentId)
                toast("نظر حذف شد.")
            }
            outcome.exceptionOrNull()?.let { handleError(it, "حذف نظر انجام نشد.") }
        }
    }

    // Deletes a story and prunes it from the story strip; profileStories is not touched.
    fun deleteStory(story: SocialStory) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val outcome = runCatching {
                ensureSession(token)
                repo.deleteStory(story.id)
            }
            if (outcome.isSuccess) {
                // Drop the story from its group and remove groups left without stories.
                storyGroups = storyGroups.mapNotNull { group ->
                    val nextItems = group.items.filterNot { it.id == story.id }
                    if (nextItems.isEmpty()) null else group.copy(items = nextItems)
                }
                // The active indexes are not moved, so the viewer closes only when they no longer
                // point at a story, for example after deleting the last story of the last group.
                if (currentStory() == null) {
                    closeStoryViewer()
                }
                toast("استوری حذف شد.")
            }
            outcome.exceptionOrNull()?.let { handleError(it, "حذف استوری انجام نشد.") }
        }
    }

    // Both lists are filtered at the top level only, so a deleted reply stays inside its parent
    // until the next reload.
    fun deleteTweet(tweet: SocialTweet) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val outcome = runCatching {
                ensureSession(token)
                repo.deleteTweet(tweet.id)
            }
            if (outcome.isSuccess) {
                tweets = tweets.filterNot { it.id == tweet.id }
                profileTweets = profileTweets.filterNot { it.id == tweet.id }
                toast("توییت حذف شد.")
            }
            outcome.exceptionOrNull()?.let { handleError(it, "حذف توییت انجام نشد.") }
        }
    }

    fun dismissAppUpdate() {
        appUpdateDismissed = true
    }

    // Unlike fetchHotSearches, these two suspend helpers pass repository exceptions on to the
    // caller.
    suspend fun fetchContentReviews(
        contentType: String,
        contentId: String,
        page: Int
    ) = repo.reviews(contentType, contentId, page)

    suspend fun fetchContentTweets(
        contentType: String,
        contentId: String,
        page: Int
    ) = repo.contentTweets(contentType, contentId, page)

    // Any failure gives an empty list, so callers need no error handling.
    suspend fun fetchHotSearches() = runCatching {
        repo.hotSearches()
    }.getOrDefault(emptyList())

    private var communityAllPage = 0
    // commentsPage is the last page merged; commentsKind and commentsId name the open thread, and
    // any answer for another thread is dropped.
    private var commentsPage = 0
    private var commentsKind: String? = null
    private var commentsId: String? = null
    // Kept so a reset load can cancel a page request that is still running for an older thread.
    private var commentsJob: Job? = null

    fun joinParty(code: String, onJoined: (SocialWatchParty) -> Unit) {
        // On success the joined party goes straight to onJoined; the controller keeps no copy of
        // it.
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.joinParty(code)
            }.onSuccess(onJoined).onFailure { handleError(it, "ورود به پخش گروهی انجام نشد.") }
        }
    }

    // The Simba account id stored with the social user, or null when none is stored or it is
    // blank.
    fun linkedSimbaId(): String? = socialPrefs.socialUser?.simbaId?.takeIf { it.isNotBlank() }

    fun loadActorRankings() {
        // While a load is running, further calls are ignored; on failure the rankings are cleared,
        // not kept.
        if (actorRankingsLoading) return
        actorRankingsLoading = true
        scope.launch {
            runCatching { repo.actorRankings() }
                .onSuccess { actorRankings = it }
                .onFailure { actorRankings = emptyList() }
            actorRankingsLoading = false
        }
    }

    fun loadAppUpdate() {
        scope.launch {
            // Only an update whose versionCode is greater than the value sent is kept; a failure
            // or older reply leaves the current state alone.
            runCatching { repo.appUpdate(161) }
                .getOrNull()
                ?.takeIf { it.versionCode > 161 }
                ?.let {
                    appUpdate = it
                    appUpdateDismissed = false
                }
        }
    }

    fun loadAvatars() {
        // Returns early once options exist, so a successful load is not repeated.
        if (avatarLoading || avatarOptions.isNotEmpty()) return
        avatarLoading = true
        scope.launch {
            runCatching { repo.avatars() }
                .onSuccess { avatarOptions = it }
                .onFailure { handleError(it, "دریافت عکس\u200cهای پروفایل انجام نشد.") }
            avatarLoading = false
        }
    }

    // Loads the open thread either from page 1 (reset) or the next page. Answers are dropped if
    // the user has switched threads in the meantime.
    fun loadComments(reset: Boolean) {
        // Does nothing until openComments has chosen a thread.
        val kind = commentsKind ?: return
        val id = commentsId ?: return
        // A load-more call needs more pages and no load already running; a reset call skips these
        // checks.
        if (!reset && (commentsLoading || !commentsHasMore || commentsLoadingMore)) return
        if (reset) {
            // A reset cancels the running page request first, so its answer cannot land in the
            // fresh list.
            commentsJob?.cancel()
            comments = emptyList()
            commentsPage = 1
            commentsHasMore = true
            commentsError = null
        }
        // commentsLoading is raised for both kinds of load, so a load-more is also blocked while a
        // reset is running.
        commentsLoading = true
        if (!reset) commentsLoadingMore = true
        commentsJob = scope.launch {
            if (isLoggedIn()) runCatching { ensureSession() }
            // Page 1 on reset; otherwise the page after the last one merged.
            val page = if (reset) 1 else commentsPage + 1
            runCatching { repo.comments(kind, id, page) }
                .onSuccess { data ->
                    if (commentsKind == kind && commentsId == id) {
                        // Later pages go through mergeComments, which keeps replies already loaded
                        // for comments that come back again.
                        comments = if (reset) data.comments else mergeComments(comments, data.comments)
                        commentsTotal = data.total
                        commentsHasMore = data.hasMore
                        commentsPage = page
                        commentsError = null
                    }
                }
                .onFailure {
                    if (commentsKind == kind && commentsId == id) {
                        commentsError = it.message ?: "دریافت نظرات انجام نشد."
                    }
                }
            // A cancelled job leaves the flags to the job that replaced it, which clears them when
            // it ends.
            if (isActive) {
                commentsLoading = false
                commentsLoadingMore = false
            }
        }
    }

    // Loads the first page of the full community list, 30 at a time; without reload an already
    // filled list is kept.
    fun loadCommunityAll(reload: Boolean) {
        if (communityAllLoading || communityAllLoadingMore) return
        if (!reload && communityAll.isNotEmpty()) return
        communityAllPage = 1
        communityAll = emptyList()
        communityAllHasMore = false
        communityAllLoading = true
        communityAllError = null
        scope.launch {
            // Here ensureSession runs inside the same runCatching, so a failed session refresh
            // fails the whole load, unlike loaders that ignore it.
            runCatching {
                if (isLoggedIn()) ensureSession()
                repo.homeCommunityAll(1, 30)
            }
                .onSuccess { data ->
                    communityAll = data.items.take(30)
                    // More than 30 items counts as more to load even if hasMore is false: 35 items
                    // with hasMore false keeps 30 and sets hasMore to true.
                    communityAllHasMore = data.hasMore || data.items.size > 30
                    communityAllPage = data.page
                }
                .onFailure { communityAllError = it.message ?: "دریافت پیشنهادها انجام نشد." }
            communityAllLoading = false
        }

    }

    // The kind and id of the content whose stats are held; answers for any other pair are dropped.
    private var statsKind: String? = null
    private var statsId: String? = null

    // Stores the chosen filters first, so the screen and later default arguments see them during
    // loading.
    fun loadContentRankings(year: Int = contentRankingYear, kind: String = contentRankingKind, country: String = contentRankingCountry) {
        contentRankingYear = year
        contentRankingKind = kind
        contentRankingCountry = country
        contentRankingsLoading = true
        scope.launch {
            // Up to 100 ranked items are requested, and a failure clears the list.
            runCatching { repo.contentRankings(year, country, kind, 100) }
                .onSuccess { page ->
                    contentRankings = page.items
                    if (page.years.isNotEmpty()) contentRankingYears = page.years
                }
                .onFailure { contentRankings = emptyList() }
            contentRankingsLoading = false
        }
    }

    fun loadContentStats(kind: String, id: String, force: Boolean = false) {
        // The same content is not fetched again while its stats are held, unless force is set.
        if (!force && statsKind == kind && statsId == id && contentStats != null) return
        statsKind = kind
        statsId = id
        contentStatsLoading = true
        contentStatsError = null
        scope.launch {
            // A failed session refresh does not stop the stats request.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching { repo.contentSocial(kind, id) }
                .onSuccess { if (statsKind == kind && statsId == id) contentStats = it }
                .onFailure {
                    if (statsKind == kind && statsId == id) {
                        contentStatsError = it.message ?: "دریافت واکنش\u200cها انجام نشد."
                    }
                }
            // The flag is cleared by whichever request ends, including one for content that is no
            // longer current.
            contentStatsLoading = false
        }
    }

    fun loadCountdowns() {
        // A failure is ignored and the previous countdowns stay.
        scope.launch {
            runCatching { repo.countdowns() }
                .onSuccess { countdowns = it }
        }
    }

    // Loads the public lists that contain one title, dropping the answer if another title was
    // opened meanwhile.
    fun loadDetailLists(kind: String, id: String) {
        val key = "$kind:$id"
        // The cache holds only when the lists are non-empty, so an item that had no lists or
        // failed is fetched again next time.
        if (detailListsKey == key && detailLists.isNotEmpty()) return
        detailListsKey = key
        detailLists = emptyList()
        detailListsLoading = true
        scope.launch {
            // Results for an item that is no longer the current one are dropped.
            runCatching { repo.contentLists(kind, id) }
                .onSuccess { if (detailListsKey == key) detailLists = it }
                .onFailure { if (detailListsKey == key) detailLists = emptyList() }
            if (detailListsKey == key) detailListsLoading = false
        }
    }

    // Loads AI and user suggestions for one title, keyed the same way as detail lists.
    fun loadDetailSuggestions(kind: String, id: String) {
        val key = "$kind:$id"
        // Unlike detail lists, a matching key returns even when the last attempt failed or came
        // back empty; clearDetailSuggestions resets the key.
        if (suggestionsKey == key) return
        suggestionsKey = key
        detailAiSuggestions = emptyList()
        detailUserSuggestions = emptyList()
        detailSuggestionsLoading = true
        scope.launch {
            runCatching { repo.detailSuggestions(id, kind) }
                .onSuccess {
                    if (suggestionsKey == key) {
                        detailAiSuggestions = it.ai
                        detailUserSuggestions = it.users
                    }
                }
                .onFailure {
                    if (suggestionsKey == key) {
                        detailAiSuggestions = emptyList()
                        detailUserSuggestions = emptyList()
                    }
                }
            if (suggestionsKey == key) detailSuggestionsLoading = false
        }
    }

    // The loaders for devices, duels, follow requests and followed lists.

    private var profileUserId = 0L
    private var followedListsPage = 1
    // Raised for each followed-lists request, so only the newest one may update state.
    private var followedListsRequest = 0
    private var followedListsUserId = 0L

    // Loads the signed-in user's devices and device limit, with a dedicated message when the
    // server does not offer the endpoint.
    fun loadDevices() {
        if (devicesLoading) return
        // Only the login check matters here; the token is not passed on, since ensureSession reads
        // it again.
        ensureAuthorized() ?: return
        devicesLoading = true
        devicesError = null
        scope.launch {
            try {
                // A session failure that is not an API exception falls into the generic catch with
                // the default message.
                ensureSession()
                val (items, limit) = repo.devices()
                devices = items
                devicesLimit = limit
            } catch (e: SocialApiException) {
                // A 404 means this server does not have device management, which gets its own
                // message.
                devicesError = if (e.status == 404) "مدیریت دستگاه در این نسخه سرور فعال نیست."
                else e.message ?: "دریافت دستگاه‌ها انجام نشد."
            } catch (_: Exception) {
                devicesError = "دریافت دستگاه‌ها انجام نشد."
            }
            devicesLoading = false
        }
    }

    fun loadDuel() {
        scope.launch {
            runCatching { repo.duels() }.onSuccess {
                duels = it
                // The first duel becomes the highlighted one; a failure leaves both values
                // unchanged.
                duel = it.firstOrNull()
            }
        }
    }

    fun loadFollowRequests() {
        // Signed-out users get no request and no login prompt here.
        if (followRequestsLoading || !isLoggedIn()) return
        followRequestsLoading = true
        scope.launch {
            runCatching {
                ensureSession()
                repo.followRequests()
            }
                .onSuccess { followRequests = it }
                .onFailure { handleError(it, "دریافت درخواست‌ها انجام نشد.") }
            followRequestsLoading = false
        }
    }

    // Pages through the public lists that the open profile follows, with a request id and a user
    // id against late answers.
    fun loadFollowedLists(refresh: Boolean) {
        val userId = profileUserId
        // There must be an open profile; a load-more also needs more pages and no load already
        // running.
        if (userId <= 0L || (!refresh && (followedListsLoading || followedListsLoadingMore || !followedListsHasMore))) return
        if (refresh) {
            followedLists = emptyList()
            followedListsPage = 1
            followedListsHasMore = true
        }
        followedListsUserId = userId
        // Bumping the counter makes every earlier request stale.
        val requestId = ++followedListsRequest
        val page = if (refresh) 1 else followedListsPage + 1
        // The size before this page, used below to tell whether the page added anything.
        val previous = followedLists.size
        followedListsLoading = refresh
        followedListsLoadingMore = !refresh
        scope.launch {
            // A failed session refresh does not stop the public lists request.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching {
                repo.publicListsPage(
                    page = page,
                    minItems = 5,
                    followingToken = userId
                )
            }
                .onSuccess { result ->
                    // Only the newest request for the current profile may update the state.
                    if (followedListsUserId == userId && requestId == followedListsRequest) {
                        // A positive following count means the server filtered by follows;
                        // otherwise the page is filtered locally by isFollowing.
                        val follows = result.following > 0L
                        val pageLists = if (follows) result.lists else result.lists.filter { it.isFollowing }
                        val merged = if (refresh) pageLists else followedLists + pageLists
                        followedLists = merged.distinctBy { it.id }
                        // With server filtering, paging goes on only while pages add new lists.
                        // With local filtering it stops after page 5, so a run of pages without
                        // followed lists cannot page forever.
                        followedListsHasMore = result.hasMore &&
                            if (follows) followedLists.size > previous else page < 5
                        followedListsPage = page
                    }
                }
                .onFailure {
                    // A failed newest request stops paging; the user check is not needed because
                    // any newer request would have changed the id.
                    if (requestId == followedListsRequest) {
                        followedListsHasMore = false
                    }
                }
            // Only the newest request clears the flags, so an older one finishing late does not
            // hide a running spinner.
            if (requestId == followedListsRequest) {
                followedListsLoading = false
                followedListsLoadingMore = false
            }
        }
    }

    // Loading of the fun stats and the home community feed.

    private var communityPage = 1
    // 0 means no seed has been chosen yet; loadHomeCommunity then rolls a new one.
    private var communitySeed = 0
    // When the last successful home-feed load ended; it drives the five-minute reuse check.
    private var communityLoadedAt = 0L

    fun loadFunStats() {
        // Signed-out users are skipped, and a failed request leaves the previous stats.
        if (!isLoggedIn()) return
        scope.launch {
            runCatching {
                ensureSession()
                repo.funStats()
            }.onSuccess { stats ->
                funStats = stats
            }
        }
    }

    // Reloads page 1 of both home feed sections with a shuffle seed that later pages reuse.
    fun loadHomeCommunity(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // Without force, a load from the last five minutes is reused.
        if (!force && communityLoadedAt > 0L && (now - communityLoadedAt) < 5 * 60_000L) return
        // The in-flight check comes after the freshness check, so a forced call during a load is
        // still dropped.
        if (communityLoading || communityLoadingMore) return
        // A fresh load always starts again at page 1.
        communityPage = 1
        // Re-roll the shuffle seed on a manual refresh, and when there's no
        // existing seed yet (first ever load). Otherwise keep the seed so
        // paging stays stable.
        if (force || communitySeed == 0) {
            communitySeed = kotlin.random.Random.nextInt()
        }
        // Clear the previous list while the new batch loads.
        communityItems = emptyList()
        communityRecommended = emptyList()
        communityLoading = true
        scope.launch {
            // Refresh the session first if logged in; a failure here is ignored.
            if (isLoggedIn()) {
                // The result is ignored; the feed request goes ahead either way.
                runCatching { ensureSession() }
            }

            runCatching {
                repo.homeCommunity(1, 30, seed = communitySeed)
            }.onSuccess { feed ->
                // Cap storage at 30 per section even if the backend returns more.
                communityItems = feed.items.take(30)
                communityRecommended = feed.recommended.take(30)
                communityHasMoreItems = feed.hasMoreItems
                communityHasMoreRecommended = feed.hasMoreRecommended
                // The page number comes from the server, so loadMoreHomeCommunity continues from
                // what was actually returned.
                communityPage = feed.page
                communityLoadedAt = System.currentTimeMillis()
            }.onFailure {
                // On failure, stop offering more pages; the lists stay empty.
                communityHasMoreItems = false
                communityHasMoreRecommended = false
            }
            communityLoading = false
        }
    }

    /**
     * Home extras: server health, own profile, access policy, home message, banners and stories,
     * then social links, home community and tweets.
     */
    fun loadHomeExtras(force: Boolean = false) {
        if (bannersLoading || storiesLoading) return
        bannersLoading = true
        storiesLoading = true
        storiesError = null
        scope.launch {
            try {
                // force is passed to repo.health.
                val health = repo.health(force)
                // The local val shadows the property, so the property is named through the outer
                // instance.
                this@FilmSocialController.health = health
                configured = true
                serverLabel = socialPrefs.baseUrl ?: ""
                statusMessage = null
                val aiProvider = health.features.aiProvider
                aiProviderLabel = if (aiProvider.isBlank()) "DeepSeek 4.1" else aiProvider
            } catch (e: Exception) {
                configured = false
                statusMessage = e.message ?: "سرور اجتماعی در دسترس نیست."
                storiesError = statusMessage
                bannersLoading = false
                storiesLoading = false
                return@launch
            }
            // Runs in its own coroutine, so the steps below do not wait for it.
            loadAppUpdate()
            if (isLoggedIn()) {
                // The own profile refresh depends on the stored social user id from myUserId.
                runCatching { repo.userProfile(myUserId()) }.onSuccess { profile ->
                    if (profile.birthdayToday) birthdayUserName = profile.name
                    myAvatar = profile.avatar ?: myAvatar
                    myName = profile.name.takeUnless { it.isBlank() } ?: myName
                }
            }
            runCatching { repo.policy() }.onSuccess { policy ->
                accessPolicy = policy
                // A server policy that forces login prompts a signed-out user as soon as it
                // arrives.
                if (policy.forceLogin && !isLoggedIn()) requestLogin()
            }
            runCatching { repo.homeMessage() }.onSuccess { homeMessage = it }
            runCatching { repo.banners() }.onSuccess { banners = it }
            // Banners are finished here, before stories, so the banner spinner does not wait for
            // the story request.
            bannersLoading = false
            if (isLoggedIn()) runCatching { ensureSession() }
            // Unlike loadStories, these groups are stored without the expiry filter;
            // openStoryViewer drops expired ones when a group is opened.
            runCatching { repo.stories() }
                .onSuccess {
                    storyGroups = it
                    storiesError = null
                }
                .onFailure { storiesError = it.message ?: "دریافت استوری\u200cها انجام نشد." }
            storiesLoading = false
            loadSocialLinks()
            // force carries through, so a forced refresh also bypasses the home feed's five-minute
            // reuse.
            loadHomeCommunity(force)
            // Tweets are loaded here only when none are held and none are loading.
            if (tweets.isEmpty() && !tweetsLoading) loadTweets(true)
        }
    }

    fun loadMoreComments() {
        loadComments(false)
    }

    // Appends the next page of the full community list; a failure is ignored and hasMore stays, so
    // the user can try again.
    fun loadMoreCommunityAll() {
        if (communityAllLoading || communityAllLoadingMore || !communityAllHasMore) return
        val next = communityAllPage + 1
        communityAllLoadingMore = true
        scope.launch {
            runCatching {
                if (isLoggedIn()) ensureSession()
                repo.homeCommunityAll(next, 30)
            }.onSuccess { page ->
                // Append the new page, dropping duplicates by (kind, id).
                communityAll = (communityAll + page.items.take(30)).distinctBy { it.kind to it.id }
                // As on the first page, more than 30 items means more to load.
                communityAllHasMore = page.hasMore || page.items.size > 30
                communityAllPage = page.page
            }
            communityAllLoadingMore = false
        }
    }

    fun loadMoreFollowedLists() {
        loadFollowedLists(false)
    }

    // The paging loaders for the home community, public lists, recommended items, replies and the profile load.
    private var publicListPage = 0
    private var recommendedAllPage = 0

    fun loadMoreHomeCommunity() {
        if (communityLoading || communityLoadingMore) return
        if (!communityHasMoreItems && !communityHasMoreRecommended) return
        // The next page comes after the one the server last returned, and the stored seed keeps
        // the shuffle order steady across pages.
        val nextPage = communityPage + 1
        communityLoadingMore = true
        scope.launch {
            runCatching { repo.homeCommunity(nextPage, 30, communitySeed) }
                .onSuccess { community ->
                    communityItems = (communityItems + community.items.take(30)).distinctBy { it.kind to it.id }
                    communityRecommended =
                        (communityRecommended + community.recommended.take(30)).distinctBy { it.kind to it.id }
                    communityHasMoreItems = community.hasMoreItems
                    communityHasMoreRecommended = community.hasMoreRecommended
                    communityPage = community.page
                }
            // On failure the lists and hasMore flags stay as they were, so the next scroll can try
            // again.
            communityLoadingMore = false
        }
    }

    fun loadMoreProfileActivity() {
        loadProfileActivity(false)
    }

    // Continues the public list search with the stored query; searchPublicLists uses its own
    // argument and sets page 1.
    fun loadMorePublicLists() {
        if (publicListSearchLoading || publicListLoadingMore || !publicListHasMore) return
        val nextPage = publicListPage + 1
        publicListLoadingMore = true
        scope.launch {
            runCatching { repo.publicListsPage(nextPage, publicListsQuery) }
                .onSuccess { page ->
                    publicListSearchResults = (publicListSearchResults + page.lists).distinctBy { it.id }
                    publicListHasMore = page.hasMore
                    publicListPage = nextPage
                }
                .onFailure { publicListHasMore = false }
            publicListLoadingMore = false
        }
    }

    // Appends the next page of recommended items; failures are ignored and keep hasMore for a
    // retry.
    fun loadMoreRecommendedAll() {
        if (recommendedAllLoading || recommendedAllLoadingMore || !recommendedAllHasMore) return
        val nextPage = recommendedAllPage + 1
        recommendedAllLoadingMore = true
        scope.launch {
            runCatching { repo.homeRecommendedAll(nextPage, 30) }
                .onSuccess { page ->
                    recommendedAll = (recommendedAll + page.items.take(30)).distinctBy { it.kind to it.id }
                    recommendedAllHasMore = page.hasMore || page.items.size > 30
                    recommendedAllPage = page.page
                }
            recommendedAllLoadingMore = false
        }
    }

    // Loads the next page of replies under one top-level comment of the open thread.
    fun loadMoreReplies(comment: SocialComment) {
        // Ids of 0 or less are skipped before any request.
        if (comment.id <= 0L) return
        scope.launch {
            runCatching {
                // The page assumes 10 replies per page: 10 held replies ask for page 2, and 15
                // also ask for page 2, with distinctBy dropping the five already held.
                val nextPage = (comment.replies.size / 10) + 1
                // A failed session refresh is ignored; replies are still requested.
                if (isLoggedIn()) runCatching { ensureSession() }
                repo.commentReplies(comment.id, nextPage)
            }.onSuccess { pageResult ->
                comments = updateComment(comments, comment.id) { existing ->
                    val merged = (existing.replies + pageResult.comments).distinctBy { it.id }
                    existing.copy(
                        replies = merged,
                        replyCount = maxOf(existing.replyCount, existing.replies.size + pageResult.comments.size),
                        repliesHasMore = pageResult.hasMore,
                    )
                }
            }.onFailure { handleError(it, "دریافت پاسخ‌ها انجام نشد.") }
        }
    }

    fun loadMoreTweets() = loadTweets(false)

    // Passes the signed-in user's social id to onReady, creating a session first when no id is
    // stored.
    fun loadMyProfile(onReady: (Long?) -> Unit) {
        if (!isLoggedIn()) {
            requestLogin()
            return
        }
        val existingId = myUserId()
        // A stored positive id answers at once with no request.
        if (existingId > 0L) {
            onReady(existingId)
            return
        }
        val token = identityToken()
        if (token.isNullOrBlank()) {
            requestLogin()
            return
        }
        scope.launch {
            runCatching {
                val sub = currentSubscriptionProvider()
                // The session is not forced here; onReady gets null when the returned id is 0 or
                // less.
                repo.ensureSession(
                    token,
                    currentUserName(),
                    currentUserAvatar(),
                    sub.first,
                    sub.second,
                )
            }.onSuccess { onReady(it.user.id.takeIf { id -> id > 0L }) }
                .onFailure {
                    toast(it.message ?: "دریافت پروفایل انجام نشد.")
                    onReady(null)
                }
        }
    }

    private var profileActivityRequest = 0
    private var profilePage = 0

    // Loads one page of the open profile's current tab; a request id makes sure only the newest
    // answer is applied.
    fun loadProfileActivity(reset: Boolean) {
        val userId = profileUserId
        // There must be an open profile; a load-more also needs more pages and no load already
        // running.
        if (userId <= 0 || (!reset && (profileActivityLoading || profileActivityLoadingMore)) || (!reset && !profileHasMore)) return
        val tab = profileTab
        val requestedPage = if (reset) 1 else profilePage + 1
        val requestId = ++profileActivityRequest
        // Measured before the reset below, so on a reset it is the size of the old list.
        val previousCount = when (tab) {
            "playlists" -> profilePlaylists.size
            "tweets" -> profileTweets.size
            "stories" -> profileStories.size
            "comments" -> profileComments.size
            else -> profileContents.size
        }
        profileActivityLoading = true
        profileActivityLoadingMore = !reset
        if (reset) {
            profilePage = 1
            profileHasMore = true
            // Tabs without their own list share profileContents.
            if (tab != "playlists" && tab != "tweets" && tab != "stories" && tab != "comments") profileContents = emptyList()
            if (tab == "playlists") profilePlaylists = emptyList()
            if (tab == "tweets") profileTweets = emptyList()
            if (tab == "stories") profileStories = emptyList()
            if (tab == "comments") profileComments = emptyList()
        }
        scope.launch {
            if (isLoggedIn()) runCatching { ensureSession() }
            val result = runCatching { repo.profileActivity(userId, tab, requestedPage) }
            // Ignore responses from superseded requests.
            if (requestId != profileActivityRequest) return@launch
            result.onSuccess { activity ->
                activity.profile?.let { viewedProfile = it }
                when (tab) {
                    "playlists" -> {
                        val next = if (reset) activity.playlists else (profilePlaylists + activity.playlists).distinctBy { it.id }
                        profilePlaylists = next
                    }
                    "tweets" -> {
                        val next = if (reset) activity.tweets else (profileTweets + activity.tweets).distinctBy { it.id }
                        profileTweets = next
                    }
                    "stories" -> {
                        val next = if (reset) activity.stories else (profileStories + activity.stories).distinctBy { it.id }
                        profileStories = next
                    }
                    "comments" -> {
                        val next = if (reset) activity.comments else (profileComments + activity.comments).distinctBy { it.id }
                        profileComments = next
                    }
                    else -> {
                        val next = if (reset) activity.contents else profileContents + activity.contents
                        // Content entries are unique by id and kind together, so the same id under
                        // two kinds stays as two entries.
                        profileContents = next.distinctBy { Pair(it.id, it.kind) }
                    }
                }
                val nextSize = when (tab) {
                    "playlists" -> profilePlaylists.size
                    "tweets" -> profileTweets.size
                    "stories" -> profileStories.size
                    "comments" -> profileComments.size
                    else -> profileContents.size
                }
                // Paging continues only if the server has more and this page added entries. A
                // reset counts any non-empty page, because the old size in previousCount is not
                // comparable: old 20, new 10 still continues.
                profileHasMore = activity.hasMore && (nextSize > previousCount || (reset && nextSize > 0))
                profilePage = requestedPage
            }
            result.onFailure {
                // A failure stops paging for this tab until the next reset.
                profileError = it.message ?: "دریافت فعالیت پروفایل انجام نشد."
                profileHasMore = false
            }
            // This is where the profileLoading flag raised by loadUserProfile is finally cleared.
            profileLoading = false
            profileActivityLoading = false
            profileActivityLoadingMore = false
        }
    }

    // Loads the public list overview, with a guard against loads running in parallel.
    fun loadPublicLists() {
        if (publicListsLoading) return
        publicListsLoading = true
        scope.launch {
            runCatching { repo.publicLists() }.fold(onSuccess = { publicLists = it }, onFailure = { handleError(it, "دریافت لیست‌های عمومی انجام نشد.") })
            publicListsLoading = false
        }
    }

    // Loads the first page of recommended items, 30 at a time; without reset an already filled
    // list is kept.
    fun loadRecommendedAll(reset: Boolean) {
        if (recommendedAllLoading || recommendedAllLoadingMore) return
        if (!reset && recommendedAll.isNotEmpty()) return

        recommendedAllPage = 1
        recommendedAll = emptyList()
        recommendedAllHasMore = false
        recommendedAllLoading = true
        recommendedAllError = null

        scope.launch {
            runCatching { repo.homeRecommendedAll(1, 30) }.fold(
                onSuccess = { result ->
                    recommendedAll = result.items.take(30)
                    recommendedAllHasMore = result.hasMore || result.items.size > 30
                    recommendedAllPage = result.page
                },
                onFailure = { recommendedAllError = it.message ?: "دریافت توصیه‌ها انجام نشد." },
            )
            recommendedAllLoading = false
        }
    }

    // A search already running makes further calls return, so a new query typed meanwhile is not
    // sent.
    fun loadPublicParties(query: String) {
        if (partyListLoading) return
        partyListLoading = true
        scope.launch {
            runCatching { repo.publicParties(query) }.fold(onSuccess = { publicParties = it }, onFailure = { handleError(it, "دریافت پخش‌های گروهی انجام نشد.") })
            partyListLoading = false
        }
    }

    // Loaders for social links, stories, top content and trends, which fetch data in the background
    // and publish the results.
    val trendItems = mutableStateMapOf<String, List<SocialTopContent>>()
    val trendLoading = mutableStateMapOf<String, Boolean>()

    fun loadSocialLinks() {
        scope.launch {
            // A failure is ignored and the handles stay as they were.
            runCatching { repo.socialLinks() }
                .onSuccess { links ->
                    instagramHandle = links.first
                    telegramHandle = links.second
                }
        }
    }

    // Reloads story groups, dropping expired stories and groups left empty.
    fun loadStories() {
        if (storiesLoading) return
        storiesLoading = true
        storiesError = null
        scope.launch {
            if (isLoggedIn()) {
                runCatching { ensureSession() }
            }
            val result = runCatching { repo.stories() }
            result.onSuccess { groups ->
                val filtered = groups.map { group -> group.copy(items = group.items.filter { storyIsActive(it) }) }
                storyGroups = filtered.filter { it.items.isNotEmpty() }
            }
            // On failure the old groups stay on screen with the error shown.
            result.exceptionOrNull()?.let { err ->
                storiesError = err.message ?: "دریافت استوری\u200cها انجام نشد."
            }
            storiesLoading = false
        }
    }

    // There is no in-flight guard, so overlapping calls race and the one that finishes last sets
    // the list.
    fun loadTopContent(kind: String, period: String) {
        topContentLoading = true
        scope.launch {
            val result = runCatching { repo.topContent(kind, period) }
            result.onSuccess { topContent = it }
            result.onFailure { topContent = emptyList() }
            topContentLoading = false
        }
    }

    fun loadTopContentAll(kind: String, period: String) {
        topContentAllLoading = true
        scope.launch {
            val result = runCatching { repo.topContent(kind, period, limit = 60) }
            result.onSuccess { topContentAll = it }
            result.onFailure { topContentAll = emptyList() }
            topContentAllLoading = false
        }
    }

    // Loads 20 trend items for one scope, kind and period, with a per-key cache and a per-key
    // loading flag.
    fun loadTrend(scope: String, kind: String, period: String, force: Boolean = false) {
        // For scope "all", kind "movie" and period "week" the key is "all|movie|week".
        val key = trendKey(scope, kind, period)
        if (trendLoading[key] == true) return
        if (!force && trendItems.containsKey(key)) return
        trendLoading[key] = true
        // The scope parameter shadows the coroutine scope property, hence the explicit receiver.
        this.scope.launch {
            val result = runCatching { repo.trends(scope, kind, period, limit = 20) }
            result.onSuccess { trendItems[key] = it }
            result.onFailure {
                // A failed refresh keeps items already held for the key; only a key with nothing
                // yet gets an empty list, which also ends its first load.
                if (!trendItems.containsKey(key)) trendItems[key] = emptyList()
            }
            trendLoading[key] = false
        }
    }

    // Records the choice first, so the select methods compare against it even while the load runs;
    // up to 60 items are requested.
    fun loadTrendAll(scope: String, kind: String, period: String) {
        trendAllScope = scope
        trendAllKind = kind
        trendAllPeriod = period
        trendAllLoading = true
        this.scope.launch {
            val result = runCatching { repo.trends(scope, kind, period, limit = 60) }
            result.onSuccess { trendAllItems = it }
            result.onFailure { trendAllItems = emptyList() }
            trendAllLoading = false
        }
    }

    private var watchLeaderboardJob: Job? = null
    private var tweetsPage = 0

    // ─── Tweets ─────────────────────────────────────────
    fun loadTweets(reset: Boolean) {
        // A running load blocks resets as well, so a refresh during a page load is dropped.
        if (tweetsLoading || (!reset && (!tweetsHasMore || tweetsLoadingMore))) return
        val nextPage = if (reset) 1 else tweetsPage + 1
        tweetsLoading = true
        if (!reset) tweetsLoadingMore = true
        if (reset) {
            tweets = emptyList()
            tweetsPage = 1
            tweetsHasMore = true
            tweetsError = null
            tweetsResetKey += 1
        }
        scope.launch {
            // A failed session refresh is ignored; the tweets are fetched anyway.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching {
                repo.tweets(nextPage)
            }
                .onSuccess { response ->
                    tweets = if (reset) response.tweets else (tweets + response.tweets).distinctBy { it.id }
                    tweetsHasMore = response.hasMore
                    tweetsPage = nextPage
                    tweetsError = null
                }
                .onFailure {
                    tweetsError = it.message ?: "دریافت توییت‌ها انجام نشد."
                    tweetsHasMore = false
                }
            tweetsLoading = false
            tweetsLoadingMore = false
        }
    }

    // ─── Watch Leaderboard ───────────────────────────────
    fun loadWatchLeaderboard(period: String) {
        // Cancelling the previous request means a quick period switch cannot show an older
        // period's answer.
        watchLeaderboardJob?.cancel()
        watchLeaderboardLoading = true
        watchLeaderboardJob = scope.launch {
            runCatching {
                // Without a usable session the leaderboard is requested anonymously.
                val token = if (isLoggedIn()) runCatching { ensureSession().token }.getOrNull() else null
                repo.watchLeaderboard(period, token)
            }
                .onSuccess { leaderboard ->
                    if (leaderboard.period == period) {
                        watchLeaderboard = leaderboard
                    }
                }
                .onFailure { if (it !is CancellationException) handleError(it, "دریافت رتبه‌بندی انجام نشد.") }
            // A cancelled job leaves the loading flag to the request that replaced it.
            if (isActive) watchLeaderboardLoading = false
        }
    }

    // ─── Content View Logging ───────────────────────────
    fun logContentView(kind: String, id: String, title: String, image: String?, genre: String, country: String) {
        if (id.isBlank()) return
        // Logging is fire-and-forget; errors are swallowed.
        scope.launch { runCatching { repo.logContentView(kind, id, title, image, genre, country) } }
    }

    fun logSearch(query: String) {
        val term = query.trim()
        // Shorter search terms are not logged; " a " trims to one character and is skipped.
        if (term.length < 2) return
        scope.launch { runCatching { repo.logSearch(term) } }
    }

    // Shared by scheduleLibrarySync, schedulePull, onResume and onTabSelected, so scheduling one
    // cancels whichever is waiting. The sync methods launch their own coroutine, so cancelling
    // only stops a job still in its delay.
    private var syncJob: Job? = null

    // 0 means no social user is stored yet.
    fun myUserId(): Long = socialPrefs.socialUser?.id ?: 0L

    // Asks the server for a media ticket URL bound to this device; any failure, or a signed-out
    // user, gives null.
    suspend fun mediaUrl(url: String?, contentId: String?, kind: String?, episodeId: String?, purpose: String?): String? {
        if (!isLoggedIn()) return null
        return runCatching {
            val session = ensureSession()
            repo.mediaTicket(session.token, url.orEmpty(), contentId.orEmpty(), kind.orEmpty(), episodeId, purpose.orEmpty(), SimbaDeviceInfo.deviceId())
        }.getOrNull()
    }

    fun nextStory() {
        // Without a current group the viewer closes; closeStoryViewer returns Unit, which is the
        // return value here.
        val group = currentStoryGroup() ?: return closeStoryViewer()
        when {
            // The next story in the same group comes first, then the first story of the next
            // group, and past the last story the viewer closes.
            activeStoryItem + 1 < group.items.size -> {
                activeStoryItem = activeStoryItem + 1
                markStoryViewed()
            }
            activeStoryGroup + 1 < storyGroups.size -> {
                activeStoryGroup = activeStoryGroup + 1
                activeStoryItem = 0
                markStoryViewed()
            }
            else -> {
                closeStoryViewer()
            }
        }
    }

    // Resets per-account caches, refreshes the session with the new account and starts the first
    // library sync.
    fun onLoginCompleted() {
        // The access cache is cleared even if the login did not end signed in.
        clearAccessCache()
        if (!isLoggedIn()) return
        val token = identityToken()
        if (!token.isNullOrBlank()) {
            scope.launch {
                val sub = currentSubscriptionProvider()
                runCatching {
                    // The session refresh is forced, and only name and avatar are copied from it.
                    repo.ensureSession(token, currentUserName(), currentUserAvatar(), sub.first, sub.second, true)
                }.onSuccess { session ->
                    myAvatar = session.user.avatar ?: myAvatar
                    myName = session.user.name.ifBlank { myName }
                }
            }
        }
        // Home extras load only if no health check has run yet.
        if (configured == null) loadHomeExtras()
        // A device with local library data pushes it first; otherwise it pulls, both after 800 ms.
        if (prefs.hasLocalLibrary()) scheduleLibrarySync(800L) else schedulePull(800L)
    }

    // Refreshes account status, policy, update and own profile, then retries or syncs depending on
    // configured and login state.
    fun onResume() {
        checkAccountStatus()
        if (configured == true) {
            scope.launch {
                runCatching { repo.policy() }.onSuccess { accessPolicy = it }
            }
            loadAppUpdate()
            if (isLoggedIn()) {
                scope.launch {
                    runCatching { repo.userProfile(myUserId()) }
                        .onSuccess { profile ->
                        birthdayUserName = profile.name.takeIf { profile.birthdayToday }
                        myAvatar = profile.avatar ?: myAvatar
                        myName = profile.name.ifBlank { myName }
                    }
                }
            }
        }
        // A signed-out user loses the repository session and no sync is scheduled.
        if (!isLoggedIn()) {
            repo.clearSession()
            return
        }
        // A failed server is retried here; a null value is left to other triggers.
        if (configured == false) {
            loadHomeExtras()
            return
        }
        syncJob?.cancel()
        syncJob = scope.launch {
            // The silent pull waits 1.2 s and is replaced if anything else schedules a sync
            // meanwhile.
            delay(1_200)
            pullLibraryNow(silent = true)
        }
    }

    // Loads home extras on first visit and, for a signed-in user, pulls the library silently after
    // 900 ms.
    fun onTabSelected() {
        if (configured == null) loadHomeExtras()
        if (isLoggedIn()) {
            syncJob?.cancel()
            syncJob = scope.launch {
                delay(900)
                pullLibraryNow(silent = true)
            }
        } else {
            repo.clearSession()
        }
    }

    fun openAi() {
        aiOpen = true
        aiError = null
        if (configured == null) loadHomeExtras()
    }

    fun openAppUpdate() {
        val url = appUpdate?.downloadUrl.orEmpty()
        // Only http and https links are opened; anything else, including an empty link, shows an
        // error.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            toast("لینک بروزرسانی معتبر نیست.")
            return
        }
        runCatching {
            appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }.onFailure { toast("مرورگر باز نشد.") }
    }

    // Switching threads resets the thread state and reloads page 1; reopening the same thread
    // keeps what is loaded.
    fun openComments(kind: String, id: String) {
        if (commentsKind != kind || commentsId != id) {
            commentsKind = kind
            commentsId = id
            comments = emptyList()
            commentsTotal = 0
            commentsPage = 1
            replyTo = null
            commentSpoiler = false
            loadComments(true)
        }
        // Stats load on every open, but loadContentStats returns early when they are already held
        // for this content.
        loadContentStats(kind, id)
    }

    fun openInstagram() {
        val handle = instagramHandle.orEmpty()
        if (handle.isBlank()) return
        // The web profile link serves as both deep link and fallback; the first attempt targets
        // the Instagram app's package.
        openSocialApp(
            "com.instagram.android",
            "https://instagram.com/$handle",
            "https://instagram.com/$handle",
        )
    }

    private var issueReportKind: String? = null
    private var issueReportImage: String? = null
    private var publicListCurrentId: String? = null
    private var reviewKind: String? = null
    private var reviewContentId: String? = null

    fun openIssueReport(kind: String, contentId: String, title: String, image: String?) {
        if (contentId.isBlank()) return
        // "serie" and "series" in any case become "serie", and every other kind becomes "movie".
        val normalizedKind = if (kind.equals("serie", ignoreCase = true) || kind.equals(
                "series", ignoreCase = true
            )
        ) {
            "serie"
        } else {
            "movie"
        }
        this.issueReportKind = normalizedKind
        issueReportContentId = contentId
        // A blank title falls back to the content id.
        issueReportTitle = title.ifBlank { contentId }
        issueReportImage = image
        issueReportError = null
        issueReportSaving = false
        issueReportOpen = true
    }

    fun openPartyDialog(kind: String, contentId: String, title: String, image: String?) {
        // The kind is normalized the same way as in openIssueReport.
        partyKind = if (kind.equals("serie", ignoreCase = true) || kind.equals(
                "series", ignoreCase = true
            )
        ) "serie" else "movie"
        partyContentId = contentId
        partyImage = image
        partyDialogTitle = title.ifBlank { contentId }
        partyDialogError = null
        partyDialogBusy = false
        partyDialogOpen = true
    }

    // Loads one public list into the detail view and keeps its id for retryPublicList.
    fun openPublicList(id: String) {
        if (id.isBlank()) return
        publicListCurrentId = id
        publicListDetailLoading = true
        publicListDetailError = null
        scope.launch {
            runCatching {
                repo.publicList(id)
            }.onSuccess {
                publicListDetail = it
            }.onFailure {
                publicListDetailError = it.message ?: "دریافت لیست انجام نشد."
                // Errors both fill the detail error and go through handleError, so a toast or
                // login prompt shows as well.
                handleError(it, "دریافت لیست انجام نشد.")
            }
            publicListDetailLoading = false
        }
    }

    // The editor opens at once, and the summary is filled in when the review request succeeds;
    // failures are ignored.
    fun openReviewEditor(kind: String, contentId: String) {
        reviewEditorOpen = true
        reviewKind = kind
        reviewContentId = contentId
        scope.launch {
            runCatching {
                repo.reviews(kind, contentId)
            }.onSuccess {
                reviewSummary = it.summary
            }
        }
    }

    fun openSettings() {
        // A manually entered address is shown in preference to the resolved base.
        serverInput = socialPrefs.manualBaseUrl ?: socialPrefs.baseUrl.orEmpty()
        serverTestMessage = null
        serverTestError = null
    }

    fun openStoryCreate(poster: SimbaPoster) {
        storyCreatePoster = poster
        storyCreateOpen = true
        storyActionMessage = null
    }

    fun openStoryCreatePicker() {
        storyCreatePoster = null
        storyCreateOpen = true
        storyActionMessage = null
    }

    // Opens the viewer at a group after pruning its expired stories, and marks the first story as
    // seen.
    fun openStoryViewer(index: Int) {
        val group = storyGroups.getOrNull(index) ?: return
        // Drop expired stories; a group with none left is removed entirely.
        val activeItems = group.items.filter { storyIsActive(it) }
        if (activeItems.isEmpty()) {
            storyGroups = storyGroups.filterIndexed { i, _ -> i != index }
            return
        }
        // storyGroups is only rewritten when something actually expired, so an unchanged group
        // causes no state change.
        if (activeItems.size != group.items.size) {
            val updated = storyGroups.toMutableList()
            updated[index] = group.copy(items = activeItems)
            storyGroups = updated
        }
        activeStoryGroup = index
        activeStoryItem = 0
        storyViewerOpen = true
        markStoryViewed()
    }

    fun openTelegram() {
        val handle = telegramHandle
        if (handle.isBlank()) return
        // The tg scheme goes to the Telegram app; the t.me link is the web fallback.
        openSocialApp(
            "org.telegram.messenger",
            "tg://resolve?domain=$handle",
            "https://t.me/$handle"
        )
    }

    fun openTweetComposer(poster: SimbaPoster?, parent: SocialTweet?) {
        // A reply without a chosen poster builds one from the parent's title, so the composer
        // still shows what is being discussed.
        val targetPoster = poster ?: parent?.let {
            SimbaPoster(
                id = it.contentId,
                title = it.title,
                type = it.kind,
                image = it.image
            )
        }
        tweetComposerPoster = targetPoster
        tweetComposerParent = parent
        tweetComposerOpen = true
        tweetError = null
    }

    // Clears every per-profile list before loading, so nothing from the previous profile shows
    // while the new one loads.
    fun openUserProfile(userId: Long) {
        if (userId <= 0L) return
        profileUserId = userId
        viewedProfile = null
        profileContents = emptyList()
        profilePlaylists = emptyList()
        profileTweets = emptyList()
        profileStories = emptyList()
        profileComments = emptyList()
        followedLists = emptyList()
        followedListsHasMore = false
        followedListsLoading = false
        followedListsLoadingMore = false
        followedListsPage = 1
        profileError = null
        // New profiles always open on the watched tab.
        profileTab = "watched"
        profileResetKey += 1
        loadUserProfile(userId, true)
    }

    fun prepareTopContentAll(kind: String, period: String) {
        topContentAllKind = kind
        topContentAllPeriod = period
        topContentAll = emptyList()
        loadTopContentAll(kind, period)
    }

    // Steps back one story, or to the last story of the previous group; at the first story nothing
    // happens.
    fun previousStory() {
        if (activeStoryItem > 0) {
            activeStoryItem -= 1
            markStoryViewed()
            return
        }
        if (activeStoryGroup > 0) {
            activeStoryGroup -= 1
            // If the previous group is missing, the size falls back to 1, so the index becomes 0.
            val previousSize = storyGroups.getOrNull(activeStoryGroup)?.items?.size ?: 1
            activeStoryItem = previousSize - 1
            markStoryViewed()
        }
    }

    // Fetches the server library and merges it into local prefs; a pushAfter call pushes back only
    // after a successful merge.
    fun pullLibraryNow(silent: Boolean = false, manual: Boolean = false, pushAfter: Boolean = false) {
        // Only a manual pull prompts for login; automatic pulls fail quietly.
        val token = ensureAuthorized(!manual) ?: return
        // The token check comes first, so a signed-out manual call prompts for login even while a
        // sync runs.
        if (syncing) return
        syncing = true
        syncError = null
        // Set only when the remote library was merged, so a failed pull never pushes back.
        var pulled = false
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.pullLibrary()
            }.onSuccess { remote ->
                if (remote.progress.isNotEmpty()) {
                    prefs.mergeRemoteHistory(remote.progress.map {
                        SimbaHistoryItem(it.contentId, it.kind, it.title, it.image, it.episodeId, it.episodeTitle, it.season, it.episode, it.position, it.duration, it.updatedAt)
                    })
                    onLibraryChanged()
                }
                // Saved items, watched items and playlists are merged on every successful pull,
                // even when the server lists are empty.
                prefs.mergeRemoteLibrary(
                    remoteSaved = remote.saved.map {
                        SimbaSavedItem(it.id, it.kind, it.title, it.image, it.cover, it.year, it.addedAt)
                    },
                    remoteWatched = remote.watched.map {
                        SimbaWatchedItem(it.contentId, it.kind, it.title, it.image, it.episodeId, it.episodeTitle, it.season, it.episode, it.watchedAt)
                    },
                    remotePlaylists = remote.playlists.map { playlist ->
                        SimbaPlaylist(
                            id = playlist.id,
                            name = playlist.name,
                            createdAt = playlist.createdAt,
                            items = playlist.items.map {
                                SimbaPlaylistItem(it.id, it.kind, it.title, it.image, it.year, it.addedAt)
                            },
                        )
                    },
                )
                // A pull stamps the device clock, while a push uses the timestamp the server
                // returns.
                lastSyncAt = System.currentTimeMillis()
                socialPrefs.lastSyncAt = lastSyncAt
                onLibraryChanged()
                pulled = true
                if (!silent) toast("کتابخانه از سرور به‌روزرسانی شد.")
            }.onFailure {
                syncError = it.message ?: "دریافت کتابخانه انجام نشد."
                if (!silent) toast(syncError ?: "دریافت کتابخانه انجام نشد.")
            }
            syncing = false
            if (pushAfter && pulled) pushLibraryNow()
        }
    }

    // Sends a snapshot of the local library; pullAfter starts a silent pull when it ends, success
    // or not.
    fun pushLibraryNow(manual: Boolean = false, pullAfter: Boolean = false) {
        // Only a manual push prompts for login, so scheduled pushes do nothing when signed out.
        val token = ensureAuthorized(!manual) ?: return
        if (syncing) return
        syncing = true
        syncError = null
        scope.launch {
            runCatching {
                ensureSession(token)
                // The snapshot is built after the session check, so it holds the library as it is
                // at send time.
                repo.pushLibrary(buildSnapshot())
            }.onSuccess { timestamp ->
                lastSyncAt = timestamp
                socialPrefs.lastSyncAt = timestamp
                syncError = null
            }.onFailure {
                syncError = it.message ?: "همگام‌سازی انجام نشد."
            }
            syncing = false
            // syncing is cleared first, otherwise the pull's own guard would stop it.
            if (pullAfter) pullLibraryNow(silent = true)
        }
    }

    // Sends a reaction and applies the server's summary to the comment, whether top-level or a
    // direct reply.
    fun reactComment(commentId: Long, reaction: String, emoji: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactComment(commentId, reaction, emoji)
            }.onSuccess { summary ->
                comments = updateComment(comments, commentId) { applyReactionSummary(summary, it) }
            }.onFailure {
                handleError(it, "ثبت واکنش انجام نشد.")
            }
        }
    }

    // Sends a reaction to a title together with its metadata; the answer replaces the whole stats
    // object.
    fun reactContent(
        kind: String,
        id: String,
        reaction: String,
        emoji: String?,
        title: String?,
        image: String?,
        year: String?,
    ) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactContent(kind, id, reaction, emoji, title, image, year)
            }.onSuccess {
                contentStats = it
                contentStatsError = null
            }.onFailure {
                handleError(it, "ثبت واکنش انجام نشد.")
            }
        }
    }

    // Reaction and recommendation actions send the request and then update the stored lists and stats.

    fun reactPublicList(listId: String, reaction: String) {
        // Reacts to a public list and copies the server's counts into every place the list can
        // appear.
        if (listId.isBlank()) return
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.reactPublicList(listId, reaction)
            }.onSuccess { summary ->
                publicLists = publicLists.map {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
                publicListSearchResults = publicListSearchResults.map {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
                publicListDetail = publicListDetail?.let {
                    if (it.id == listId) it.copy(
                        likes = summary.likes,
                        dislikes = summary.dislikes,
                        myReaction = summary.myReaction
                    ) else it
                }
            }.onFailure { error ->
                handleError(error, "ثبت واکنش انجام نشد.")
            }
        }
    }

    // Sets or clears the user's emoji on a story, then copies the server's reaction state into
    // both the strip and the profile stories.
    fun reactStory(story: SocialStory, emoji: String) {
        val token = ensureAuthorized() ?: return
        // Choosing the emoji that is already set removes the reaction.
        val toggledOff = story.myEmoji == emoji
        scope.launch {
            runCatching {
                ensureSession(token)
                // "none" is sent to clear the reaction.
                repo.reactStory(story.id, if (toggledOff) "none" else emoji)
            }.onSuccess { summary ->
                storyGroups = storyGroups.map { group ->
                    group.copy(items = group.items.map { item ->
                        if (item.id == story.id) item.copy(
                            likes = summary.likes,
                            myLike = summary.myLike,
                            emojis = summary.emojis,
                            myEmoji = summary.myEmoji
                        ) else item
                    })
                }
                profileStories = profileStories.map { item ->
                    if (item.id == story.id) item.copy(
                        likes = summary.likes,
                        myLike = summary.myLike,
                        emojis = summary.emojis,
                        myEmoji = summary.myEmoji
                    ) else item
                }
            }.onFailure { error ->
                handleError(error, "ثبت واکنش انجام نشد.")
            }
        }
    }

    // Launches the suspend overload below; its token comes from ensureAuthorized, so a signed-out
    // user is prompted first.
    fun reactTweet(tweet: SocialTweet, reaction: String, emoji: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            reactTweet(token, tweet, reaction, emoji)
        }
    }

    // Applies the summary to the tweet wherever it is held, in the feed and on the profile, at the
    // top level or as a direct reply.
    private suspend fun reactTweet(token: String?, tweet: SocialTweet, reaction: String, emoji: String?) {
        runCatching {
            ensureSession(token)
            repo.reactTweet(tweet.id, reaction, emoji)
        }.onSuccess { summary ->
            tweets = updateTweet(tweets, tweet.id) { summary.applyReactionSummaryToTweet(it) }
            // Both helpers copy the same five reaction fields, so the feed and profile copies end
            // up alike.
            profileTweets = updateTweet(profileTweets, tweet.id) { summary.applyReactionSummaryCopy(it) }
        }.onFailure { handleError(it, "ثبت واکنش توییت انجام نشد.") }
    }

    // Toggles a recommendation; the server's answer says whether it is now on, and the toast
    // follows that.
    fun recommendContent(kind: String, contentId: String, title: String, image: String?, year: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                val session = ensureSession(token)
                repo.recommendContent(session.token, kind, contentId, title, image, year)
            }.onSuccess { summary ->
                contentStats = contentStats?.copy(recommendations = summary.recommendations, recommended = summary.recommended)
                toast(if (summary.recommended) "توصیه ثبت شد." else "توصیه حذف شد.")
            }.onFailure { error ->
                handleError(error, "ثبت توصیه انجام نشد.")
            }
        }
    }

    // Forces a session refresh from the current identity and tells the host to refresh its
    // profile; the cached name and avatar are not updated here.
    fun refreshProfile() {
        val token = identityToken()
        if (token.isNullOrBlank()) {
            requestLogin()
            return
        }
        scope.launch {
            val result = runCatching {
                val subscription = currentSubscriptionProvider()
                repo.ensureSession(
                    bridgeToken = token,
                    name = currentUserName(),
                    avatar = currentUserAvatar(),
                    subscriptionActive = subscription.first,
                    subscriptionEnd = subscription.second,
                    forceRefresh = true
                )
            }
            result.onSuccess {
                toast("پروفایل با حساب سیمبا همگام شد.")
                onProfileRefresh()
            }.onFailure { toast(it.message ?: "به\u200cروزرسانی پروفایل انجام نشد.") }
        }
    }

    // Asks the repository to resolve the server address again, checks health, and on success
    // reloads the home extras.
    fun refreshServer() {
        if (serverTesting) return
        serverTesting = true
        serverTestMessage = null
        serverTestError = null
        scope.launch {
            val result = runCatching {
                repo.resolveBase(forceRefresh = true)
                repo.health(force = true)
            }
            result.onSuccess {
                health = it
                configured = true
                serverLabel = socialPrefs.baseUrl.orEmpty()
                serverTestMessage = "آخرین سرور دریافت شد."
                // loadHomeExtras(true) runs its own forced health check after this one.
                loadHomeExtras(true)
                toast("سرور اجتماعی به\u200cروزرسانی شد.")
            }.onFailure {
                configured = false
                serverTestError = it.message ?: "سرور در دسترس نیست."
            }
            serverTesting = false
        }
    }

    // Reloads the home extras only once a social server has answered the health check.
    fun refreshIfConfigured() {
        if (configured == true) loadHomeExtras()
    }

    // Reloads the open profile; nothing happens when no profile is open.
    fun reloadUserProfile() {
        val targetId = profileUserId
        if (targetId <= 0) return
        loadUserProfile(targetId, true)
    }

    // The three report methods send the same fixed reason value and only differ in target type and
    // message.
    fun reportComment(commentId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                ensureSession(token)
                repo.report(targetType = "comment", targetId = commentId, reason = "inappropriate")
            }
            result.onSuccess { toast("گزارش شما ثبت شد.") }
            result.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

    fun reportStory(story: SocialStory) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                ensureSession(token)
                repo.report(targetType = "story", targetId = story.id, reason = "inappropriate")
            }
            result.onSuccess { toast("گزارش استوری ثبت شد.") }
            result.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

    fun reportTweet(tweet: SocialTweet) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.report("tweet", tweet.id, "inappropriate")
            }.onSuccess {
                toast("گزارش توییت ثبت شد.")
            }.onFailure { handleError(it, "ثبت گزارش انجام نشد.") }
        }
    }

    // Sends a watch ping with the session token; failures are ignored.
    fun reportWatch(contentId: String, kind: String, episodeId: String?, seconds: Int) {
        // Watch progress is only sent for signed-in users after at least 5 seconds.
        if (!isLoggedIn() || seconds < 5) return
        scope.launch {
            runCatching {
                val session = ensureSession()
                repo.watchPing(session.token, contentId, kind, episodeId, seconds)
            }
        }
    }

    // Approves or rejects a pending follow request and removes it from the list.
    fun resolveFollowRequest(id: Long, approve: Boolean) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.resolveFollowRequest(id, approve)
            }.onSuccess {
                followRequests = followRequests.filterNot { it.id == id }
                if (approve) {
                    // An approval adds one follower to whichever profile is being viewed, starting
                    // from 0 when the count is unknown.
                    viewedProfile = viewedProfile?.copy(followers = (viewedProfile?.followers ?: 0) + 1)
                }
                toast(if (approve) "فالو تأیید شد." else "درخواست رد شد.")
            }.onFailure { handleError(it, "پردازش درخواست انجام نشد.") }
        }
    }

    // Reopens the last requested list, so the detail error can be retried.
    fun retryPublicList() {
        val id = publicListCurrentId
        if (!id.isNullOrBlank()) openPublicList(id)
    }

    // Revokes a device and reloads the list; a failure shows in devicesError.
    fun revokeDevice(id: Long) {
        if (devicesLoading || id <= 0) return
        scope.launch {
            try {
                repo.revokeDevice(id)
                // The reload's own loading guard applies, so it is skipped while another device
                // load is running.
                loadDevices()
            } catch (e: Exception) {
                devicesError = e.message ?: "حذف دستگاه انجام نشد."
            }
        }
    }

    private var publicListSearchJob: Job? = null

    // Saves the profile fields through a forced session, then mirrors them into the caches and
    // reloads the open profile.
    fun saveProfile(
        name: String,
        birthDate: String?,
        city: String?,
        gender: String?,
        favoriteGenres: List<String>,
        favoriteCountries: List<String>,
    ) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                val session = ensureSession(token, true)
                repo.updateProfile(session.token, name, birthDate, city, gender, favoriteGenres, favoriteCountries)
            }.onSuccess { user ->
                myAvatar = user.avatar ?: myAvatar
                // A blank name from the server keeps the current one
                myName = user.name.takeIf { it.isNotBlank() } ?: myName
                // The viewed profile gets the submitted values right away, before the reload below
                // replaces it.
                viewedProfile = viewedProfile?.copy(
                    name = user.name,
                    birthDate = birthDate,
                    city = city,
                    gender = gender,
                    favoriteGenres = favoriteGenres,
                    favoriteCountries = favoriteCountries,
                )
                // The stored social user's name is updated too, so currentUserName picks it up
                // after a restart.
                socialPrefs.socialUser = socialPrefs.socialUser?.copy(name = user.name)
                reloadUserProfile()
                toast("\u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.")
            }.onFailure {
                handleError(it, "\u0630\u062e\u06cc\u0631\u0647 \u067e\u0631\u0648\u0641\u0627\u06cc\u0644 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.")
            }
        }
    }

    // Saves the entered server address after probing it, then reloads the home extras with a
    // forced refresh.
    fun saveServer() {
        val value = serverInput.trim()
        if (value.isBlank()) {
            serverTestError = "\u0622\u062f\u0631\u0633 \u0633\u0631\u0648\u0631 \u0631\u0627 \u0648\u0627\u0631\u062f \u06a9\u0646\u06cc\u062f."
            return
        }
        serverTesting = true
        serverTestError = null
        serverTestMessage = null
        scope.launch {
            // The save and the probe are one repository call, so a failed probe leaves configured
            // as it was.
            runCatching { repo.setBaseAndProbe(value) }
                .onSuccess { result ->
                    health = result
                    configured = true
                    serverLabel = socialPrefs.baseUrl ?: ""
                    serverTestMessage = "\u0627\u062a\u0635\u0627\u0644 \u0628\u0631\u0642\u0631\u0627\u0631 \u0634\u062f \u2022 " +
                        result.features.aiProvider
                    statusMessage = null
                    toast("\u0633\u0631\u0648\u0631 \u0627\u062c\u062a\u0645\u0627\u0639\u06cc \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f.")
                    loadHomeExtras(true)
                }
                .onFailure {
                    serverTestError = it.message
                        ?: "\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f."
                }
            serverTesting = false
        }
    }

    // Restarts the pending sync; the newest request wins
    fun scheduleLibrarySync(delayMs: Long = 1_500L) {
        if (!isLoggedIn()) return
        syncJob?.cancel()
        syncJob = scope.launch {
            delay(delayMs)
            pushLibraryNow()
        }
    }

    fun schedulePull(delayMs: Long) {
        if (!isLoggedIn()) return
        syncJob?.cancel()
        syncJob = scope.launch {
            delay(delayMs)
            // The pull is silent, so only syncError records a failure.
            pullLibraryNow(true)
        }
    }

    // Starts a new search at page 1 and cancels any search still running.
    fun searchPublicLists(query: String) {
        publicListSearchJob?.cancel()
        publicListSearchLoading = true
        publicListPage = 1
        publicListSearchJob = scope.launch {
            runCatching { repo.publicListsPage(1, query) }
                .onSuccess { page ->
                    publicListSearchResults = page.lists
                    publicListHasMore = page.hasMore
                }
                .onFailure {
                    // Rethrowing ends the cancelled coroutine before its loading flag is cleared,
                    // which leaves that flag to the newer search.
                    if (it is CancellationException) throw it
                    publicListSearchResults = emptyList()
                    publicListHasMore = false
                }
            publicListSearchLoading = false
        }
    }

    // Records an actor selection; on success the matching rank's count goes up by one locally.
    fun selectActor(name: String, image: String?) {
        if (name.isBlank()) return
        scope.launch {
            runCatching { repo.selectActor(name, image) }
                .onSuccess {
                    // Count the selection locally for the matching actor
                    actorRankings = actorRankings.map { rank ->
                        if (rank.term.equals(name.trim(), ignoreCase = true)) {
                            rank.copy(selections = rank.selections + 1)
                        } else {
                            rank
                        }
                    }
                }
        }
    }

    // Switches the profile tab and reloads it, unless the tab is unknown or already showing data.
    fun selectProfileTab(tab: String) {
        val tabs = listOf(
            "watched", "bestMovies", "bestSeries", "liked", "disliked", "saved", "playlists",
            "followed", "tweets", "stories", "comments",
        )
        // A reload is skipped when the tab is already current and any of the profile lists holds
        // data, not only that tab's own list.
        if (tab !in tabs ||
            profileTab == tab && profileContents.isNotEmpty() ||
            profileTab == tab && profilePlaylists.isNotEmpty() ||
            profileTab == tab && profileTweets.isNotEmpty() ||
            profileTab == tab && profileStories.isNotEmpty() ||
            profileTab == tab && profileComments.isNotEmpty()
        ) return
        profileTab = tab
        profileResetKey += 1
        // The followed tab pages through public lists, not through profile activity.
        if (tab == "followed") {
            loadFollowedLists(true)
            return
        }
        loadProfileActivity(true)
    }

    fun selectStoryPoster(poster: SimbaPoster) {
        storyCreatePoster = poster
        storyActionMessage = null
    }

    fun selectTopContentKind(kind: String) {
        // Picking the kind already shown does nothing; otherwise it reloads with the stored
        // period.
        if (topContentAllKind == kind) return
        topContentAllKind = kind
        loadTopContentAll(kind, topContentAllPeriod)
    }

    fun selectTopContentPeriod(period: String) {
        if (topContentAllPeriod == period) return
        topContentAllPeriod = period
        loadTopContentAll(topContentAllKind, period)
    }

    // loadTrendAll stores the new kind, so the stored scope and period carry over.
    fun selectTrendAllKind(kind: String) {
        if (trendAllKind == kind) return
        loadTrendAll(trendAllScope, kind, trendAllPeriod)
    }

    fun selectTrendAllPeriod(period: String) {
        if (trendAllPeriod == period) return
        loadTrendAll(trendAllScope, trendAllKind, period)
    }

    fun selectTweetPoster(poster: SimbaPoster) {
        tweetComposerPoster = poster
    }

    // Sets a preset avatar; avatarSaving blocks overlapping avatar changes, including uploads.
    fun setAvatar(avatar: String) {
        if (avatarSaving) return
        val token = ensureAuthorized() ?: return
        avatarSaving = true
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.setAvatar(avatar)
            }
                .onSuccess {
                    // Keep the current avatar when the server returns none
                    myAvatar = it.avatar ?: myAvatar
                    // A null avatar from the server keeps the one already shown on the viewed
                    // profile.
                    viewedProfile = viewedProfile?.let { profile -> profile.copy(avatar = it.avatar ?: profile.avatar) }
                    toast("عکس پروفایل تغییر کرد.")
                }
                .onFailure { throwable ->
                    handleError(throwable, "تغییر عکس پروفایل انجام نشد.")
                }
            avatarSaving = false
        }
    }
    fun setProfilePrivate(value: Boolean) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.setProfilePrivate(value)
            }
                .onSuccess {
                    // Only the viewed profile is updated, with the value sent, not one returned by
                    // the server.
                    viewedProfile = viewedProfile?.copy(isPrivate = value)
                    toast(if (value) "پروفایل شما خصوصی شد." else "پروفایل شما عمومی شد.")
                }
                .onFailure { throwable ->
                    handleError(throwable, "تغییر وضعیت پروفایل انجام نشد.")
                }
        }
    }
    // Posts a story with the watch type about what is being watched; the kind is sent as given,
    // without normalization.
    fun shareWatchStory(kind: String, contentId: String, title: String, image: String?) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                val body = "الان دارم «$title» را در سیمبا تماشا می\u200cکنم."
                repo.createStory(kind, contentId, title, image, body, "watch")
            }.onSuccess {
                toast("استوری تماشا ثبت شد.")
                loadStories()
            }.onFailure { throwable ->
                handleError(throwable, "ثبت استوری انجام نشد.")
            }
        }
    }
    fun signIn() {
        requestLogin()
    }

    // Posting of comments, issue reports and reviews.
    // --- comments ----------------------------------------------------------
    fun submitComment(body: String, onResult: (Boolean) -> Unit) {
        val kind = commentsKind ?: return onResult(false)
        val id = commentsId ?: return onResult(false)
        val text = body.trim()
        if (text.isEmpty()) { toast("متن نظر خالی است."); return onResult(false) }
        val token = ensureAuthorized() ?: return onResult(false)
        commentSending = true
        scope.launch {
            runCatching {
                ensureSession(token)
                // replyTo and commentSpoiler are read after the session check, when the request is
                // sent.
                repo.createComment(kind, id, text, replyTo?.id, commentSpoiler)
            }.onSuccess { c ->
                comments = if (replyTo == null) listOf(c) + comments
                else comments.map { if (it.id == replyTo?.id) it.copy(replies = it.replies + c) else it }
                commentsTotal += 1
                replyTo = null
                // Loaded stats with a comment count are raised by one; otherwise commentsTotal is
                // used.
                contentStats = contentStats?.copy(comments = contentStats?.comments?.plus(1) ?: commentsTotal)
                toast("نظر شما ثبت شد.")
                onResult(true)
            }.onFailure { e ->
                handleError(e, "ثبت نظر انجام نشد.")
                onResult(false)
            }
            commentSending = false
        }
    }

    // Sends a problem report for the title chosen in openIssueReport; no login is required.
    fun submitIssueReport(reason: String, details: String) {
        if (issueReportSaving) return
        if (reason.isBlank()) {
            issueReportError = "دلیل خرابی را انتخاب کن."
            return
        }
        issueReportSaving = true
        issueReportError = null
        // The dialog's values are captured before the launch, so reopening the dialog cannot
        // change a report in flight.
        val kind = issueReportKind
        val contentId = issueReportContentId
        val title = issueReportTitle
        val image = issueReportImage
        scope.launch {
            runCatching {
                repo.reportContentIssue(
                    type = kind.orEmpty(),
                    id = contentId.orEmpty(),
                    title = title,
                    image = image,
                    reason = reason,
                    note = details.trim()
                )
            }.onSuccess {
                issueReportSaving = false
                issueReportOpen = false
                toast("گزارش خرابی ثبت شد. تیم سیمبا بررسی می‌کند.")
            }.onFailure { e ->
                issueReportSaving = false
                issueReportError = e.message ?: "ثبت گزارش انجام نشد."
            }
        }
    }

    // Saves a review and, if asked, posts a story quoting it, then updates the summary and stats.
    fun submitReview(kind: String, contentId: String, title: String, image: String?, year: String?,
                     rating: Int, body: String, spoiler: Boolean, shareStory: Boolean) {
        val token = ensureAuthorized() ?: return
        // The trimmed text must be at least 10 characters long.
        if (body.trim().length < 10) { toast("متن نقد باید حداقل ۱۰ کاراکتر باشد."); return }
        reviewSaving = true
        scope.launch {
            runCatching {
                val session = ensureSession(token)
                val page = repo.submitReview(session.token, kind, contentId, rating, body.trim(), spoiler, title, image, year)
                // Both requests share one runCatching, so a failed story request also takes the
                // error path; the story quotes at most the first 180 characters.
                if (shareStory) {
                    repo.createStory(kind, contentId, title, image, "نقد من ($rating/۱۰): ${body.trim().take(180)}", "review", rating)
                }
                page
            }.onSuccess { page ->
                reviewSummary = page.summary
                contentStats = contentStats?.copy(reviewCount = page.summary.count, reviewAverage = page.summary.average)
                reviewEditorOpen = false
                toast("نقد ثبت شد و در توییت‌ها منتشر شد.")
            }.onFailure { e -> handleError(e, "ثبت نقد انجام نشد.") }
            reviewSaving = false
        }
    }

    // Forces a session refresh and mirrors the user's name and avatar; silent hides the failure
    // toast.
    fun syncProfile(silent: Boolean) {
        if (!isLoggedIn()) return
        val token = identityToken()?.takeUnless { it.isBlank() } ?: return
        scope.launch {
            val subscription = currentSubscriptionProvider()
            runCatching {
                repo.ensureSession(
                    token,
                    currentUserName(),
                    currentUserAvatar(),
                    subscription.first,
                    subscription.second,
                    true,
                )
            }
                .onSuccess { session ->
                    val user = session.user
                    myAvatar = user.avatar ?: myAvatar
                    myName = user.name.takeUnless { it.isBlank() } ?: myName
                    // Only the user's own profile page mirrors the refreshed name and avatar.
                    viewedProfile = viewedProfile?.let { profile ->
                        if (profile.isMe) profile.copy(name = user.name, avatar = user.avatar) else profile
                    }
                }
                .onFailure { if (!silent) toast(it.message ?: "همگام\u200cسازی پروفایل انجام نشد.") }
        }
    }

    // Probes the entered address without saving it or changing configured.
    fun testServer() {
        val input = serverInput.trim()
        if (input.isBlank()) {
            serverTestError = "آدرس سرور را وارد کنید."
            return
        }
        serverTesting = true
        serverTestError = null
        serverTestMessage = null
        scope.launch {
            runCatching { repo.probeBase(input) }
                .onSuccess { serverTestMessage = "اتصال برقرار است • ${it.features.aiProvider}" }
                .onFailure { serverTestError = it.message ?: "اتصال برقرار نشد." }
                .also { serverTesting = false }
        }
    }

    fun toggleCommentSpoiler(value: Boolean) {
        commentSpoiler = value
    }

    // Lets the server toggle the follow; the answer says whether the user now follows, has a
    // pending request, or neither.
    fun toggleFollow(userId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.toggleFollow(userId)
            }
                .onSuccess { desired ->
                    viewedProfile = viewedProfile?.let { profile ->
                        if (profile.id != userId) {
                            profile
                        } else {
                            profile.copy(
                                followers = desired.followers,
                                isFollowing = desired.following,
                                isRequested = desired.requested,
                            )
                        }
                    }
                    toast(
                        when {
                            desired.following -> "فالو شد."
                            desired.requested -> "درخواست فالو ارسال شد."
                            else -> "از فالو خارج شد."
                        },
                    )
                    // A forced home reload makes the feed reflect the new follow.
                    loadHomeCommunity(true)
                }
                .onFailure { handleError(it, "تغییر فالو انجام نشد.") }
        }
    }

    // Joins the three parts with "|", so trendItems and trendLoading share one key per
    // combination.
    fun trendKey(scope: String, kind: String, period: String): String = "$scope|$kind|$period"

    fun updatePublicListsQuery(value: String) {
        // Input past 60 characters is cut off, not rejected.
        publicListsQuery = value.take(60)
    }

    fun updateReplyTo(comment: SocialComment?) {
        replyTo = comment
    }

    fun updateServerInput(value: String) {
        // Editing the address clears the last test result, so an old message cannot describe a new
        // address.
        serverInput = value.take(400)
        serverTestMessage = null
        serverTestError = null
    }

    // Uploads an avatar image; shares avatarSaving with setAvatar.
    fun uploadAvatar(bytes: ByteArray, filename: String, mime: String) {
        if (avatarSaving) return
        val token = ensureAuthorized()
        if (token == null) return
        avatarSaving = true
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.uploadAvatar(bytes, filename, mime)
            }
                .onSuccess {
                    myAvatar = it.avatar ?: myAvatar
                    viewedProfile = viewedProfile?.let { profile -> profile.copy(avatar = it.avatar ?: profile.avatar) }
                    toast("عکس پروفایل آپلود شد.")
                }
                .onFailure { handleError(it, "آپلود عکس پروفایل انجام نشد.") }
            avatarSaving = false
        }
    }

    // Keyed by "contentId|kind|purpose", with each value holding the check time and the result.
    private val accessCache = LinkedHashMap<String, Pair<Long, SocialAccessResult>>()

    // Checks access with the server, with a one-minute cache per key and local permission while no
    // server is configured.
    suspend fun verifyAccess(contentId: String, kind: String, purpose: String): SocialAccessResult {
        val cacheKey = listOf(contentId, kind, purpose).joinToString("|")
        val now = System.currentTimeMillis()
        // Access results are reused for one minute per key.
        accessCache[cacheKey]?.takeIf { now - it.first < 60_000L }?.second?.let { return it }
        // While no server has answered health, content is allowed in local mode, and that answer
        // is not cached.
        if (configured != true) {
            return SocialAccessResult(true, mode = "local")
        }
        // A signed-out user, or a failed session, is checked without a token.
        val token = if (!isLoggedIn()) null else runCatching { ensureSession().token }.getOrNull()
        // A failed check denies access with a message, and that denial is cached for the same
        // minute as a real answer.
        val access = runCatching { repo.checkAccess(token, contentId, kind, purpose) }.getOrElse {
            SocialAccessResult(false, "\u062a\u0623\u06cc\u06cc\u062f \u062f\u0633\u062a\u0631\u0633\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f. \u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0631\u0627 \u0628\u0631\u0631\u0633\u06cc \u06a9\u0646\u06cc\u062f.")
        }
        // A check at time t is reused at t + 30 s and fetched again at t + 61 s.
        accessCache[cacheKey] = now to access
        return access
    }

    // Votes, then reloads the duels, keeping the voted duel in focus when it is still listed.
    fun voteDuel(duelId: Long, choice: String) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val result = runCatching {
                ensureSession(token)
                repo.voteDuel(duelId, choice)
                repo.duels()
            }
            result.getOrNull()?.let { updated ->
                duels = updated
                duel = updated.firstOrNull { it.id == duelId } ?: updated.firstOrNull()
            }
            result.onFailure { handleError(it, "\u062b\u0628\u062a \u0631\u0623\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.") }
        }
    }

    // Applies a poll vote locally, sends it, then applies the server's counts, or puts the
    // original tweet back on failure.
    fun voteTweetPoll(tweet: SocialTweet, option: Int) {
        val token = ensureAuthorized() ?: return
        val poll = tweet.poll ?: return
        // Apply the vote locally before the server confirms it.
        val optimisticOptions = poll.options.mapIndexed { index, pollOption ->
            val delta = when {
                index == option -> 1
                poll.myVote == index -> -1
                else -> 0
            }
            pollOption.copy(votes = (pollOption.votes + delta).coerceAtLeast(0))
        }
        val optimisticTweet = tweet.copy(
            poll = poll.copy(
                options = optimisticOptions,
                myVote = option,
            ),
        )
        replaceTweet(optimisticTweet)
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.voteTweetPoll(tweet.id, option)
            }.onSuccess { result ->
                val current = tweets.firstOrNull { it.id == tweet.id } ?: optimisticTweet
                val currentPoll = current.poll ?: return@onSuccess
                replaceTweet(
                    current.copy(
                        poll = currentPoll.copy(
                            myVote = result.myVote ?: option,
                            options = currentPoll.options.mapIndexed { index, pollOption ->
                                pollOption.copy(votes = result.counts.getOrElse(index) { pollOption.votes })
                            },
                        ),
                    ),
                )
            }.onFailure {
                // The tweet passed in is the state from before the optimistic change.
                replaceTweet(tweet)
                handleError(it, "\u062b\u0628\u062a \u0631\u0623\u06cc \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.")
            }
        }
    }

}

/**
 * Copies the five reaction fields from a summary onto a comment.
 */
private fun applyReactionSummary(summary: SocialReactionSummary, comment: SocialComment): SocialComment = comment.copy(
    likes = summary.likes,
    dislikes = summary.dislikes,
    myReaction = summary.myReaction,
    myEmoji = summary.myEmoji,
    emojis = summary.emojis,
)

/**
 * Copies the same five reaction fields onto a tweet.
 */
private fun SocialReactionSummary.applyReactionSummaryToTweet(tweet: SocialTweet): SocialTweet = tweet.copy(
    likes = likes,
    dislikes = dislikes,
    myReaction = myReaction,
    myEmoji = myEmoji,
    emojis = emojis,
)

private fun SocialReactionSummary.applyReactionSummaryCopy(tweet: SocialTweet): SocialTweet = tweet.copy(
    likes = likes,
    dislikes = dislikes,
    myReaction = myReaction,
    myEmoji = myEmoji,
    emojis = emojis,
)
