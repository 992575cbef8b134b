package com.velmefen.simbakatlin.simba.social

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds the social screens' UI state as Compose snapshot state, so composables that read these
 * properties recompose when they change. Every setter is private, so only this controller writes
 * them, mostly from coroutines started in scope.
 */
class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
) {
    var devices by mutableStateOf(emptyList<SocialDevice>())
        private set
    var devicesLimit by mutableIntStateOf(0)
        private set
    var devicesLoading by mutableStateOf(false)
        private set
    var devicesError by mutableStateOf<String?>(null)
        private set

    /**
     * Nullable on purpose: null means no answer has arrived yet, which stays distinct from false.
     */
    var configured by mutableStateOf<Boolean?>(null)
        private set
    var accessPolicy by mutableStateOf(SocialPolicy())
        private set
    var appUpdate by mutableStateOf<SocialAppUpdate?>(null)
        private set
    var appUpdateDismissed by mutableStateOf(false)
        private set
    var birthdayUserName by mutableStateOf<String?>(null)
        private set

    var accountBanned by mutableStateOf(false)
        private set
    var accountBanReason by mutableStateOf<String?>(null)
        private set
    var accountBanType by mutableStateOf<String?>(null)
        private set
    var accountSupportUrl by mutableStateOf<String?>(null)
        private set

    var issueReportOpen by mutableStateOf(false)
        private set
    var issueReportError by mutableStateOf<String?>(null)
        private set
    var issueReportContentId by mutableStateOf<String?>(null)
        private set

    var detailLists by mutableStateOf(emptyList<SocialPublicList>())
        private set
    var detailListsLoading by mutableStateOf(false)
        private set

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
    var contentRankingYears by mutableStateOf(emptyList<Int>())
        private set
    var contentRankingYear by mutableIntStateOf(0)
        private set
    var contentRankingKind by mutableStateOf("")
        private set
    var contentRankingCountry by mutableStateOf("foreign")
        private set
    var contentRankingsLoading by mutableStateOf(false)
        private set

    var funStats by mutableStateOf<SocialFunStats?>(null)
        private set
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

    var activeStoryGroup by mutableIntStateOf(0)
        private set
    var activeStoryItem by mutableIntStateOf(0)
        private set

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
    var commentSpoiler by mutableStateOf(false)
        private set

    var aiOpen by mutableStateOf(false)
        private set
    var aiMessages by mutableStateOf(emptyList<SocialAiMessage>())
        private set
    var aiSending by mutableStateOf(false)
        private set
    var aiError by mutableStateOf<String?>(null)
        private set
    var aiProviderLabel by mutableStateOf<String?>(null)
        private set

    var followRequests by mutableStateOf(emptyList<SocialFollowRequest>())
        private set
    var followRequestsLoading by mutableStateOf(false)
        private set

    // Uses the server's emoji list when it sends a non-empty one, otherwise the built-in set.
    val emojiOptions: List<String>
        get() = health?.allowedEmojis?.takeIf { it.isNotEmpty() } ?: listOf(
            "\u2764\ufe0f", "\ud83d\ude02", "\ud83d\ude2e", "\ud83d\ude22", "\ud83d\ude21",
            "\ud83d\udd25", "\ud83d\udc4f", "\ud83d\udc4d", "\ud83d\udc94", "\ud83c\udf7f"
        )

    /**
     * Toggles following a public list. The change shows at once in the list feed, the search
     * results and the open detail, then is confirmed or reverted after the repository call.
     */
    fun followPublicList(listId: String, currentlyFollowing: Boolean) {
        // A blank id matches nothing and would only send a useless request, so it is dropped.
        if (listId.isBlank()) return
        // Without a token it returns before any optimistic change, so there is nothing to roll
        // back.
        val token = ensureAuthorized() ?: return
        // The new state comes from the caller's flag, not from stored state. The same flag is the
        // value restored on failure.
        val target = !currentlyFollowing
        // Optimistic update, reverted on failure.
        publicLists = publicLists.map { item ->
            if (item.id == listId) item.withFollowState(target, null) else item
        }
        publicListSearchResults = publicListSearchResults.map { item ->
            if (item.id == listId) item.withFollowState(target, null) else item
        }
        // The detail is touched only when it shows this same list, and only its following flag
        // changes here.
        publicListDetail = publicListDetail?.let { detailValue ->
            if (detailValue.id == listId) detailValue.copy(isFollowingList = target) else detailValue
        }
        scope.launch {
            runCatching {
                // The session check runs inside runCatching, so a session failure takes the same
                // revert path as a failed follow request.
                ensureSession(token)
                repo.followPublicList(listId, target)
            }.onSuccess { result ->
                publicLists = publicLists.map { item ->
                    if (item.id == listId) {
                        // The server's answer replaces the optimistic value and also supplies the
                        // follower count the optimistic step left unset.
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
                        // The detail gets both the confirmed flag and the server's follower count.
                        detailValue.copy(isFollowingList = result.following, listFollowersCount = result.followers)
                    } else detailValue
                }
                // The home community section is reloaded only after a confirmed change.
                loadHomeCommunity(true)
            }.onFailure { error ->
                publicLists = publicLists.map { item ->
                    if (item.id == listId) item.withFollowState(currentlyFollowing, null) else item
                }
                publicListSearchResults = publicListSearchResults.map { item ->
                    if (item.id == listId) item.withFollowState(currentlyFollowing, null) else item
                }
                // On failure only the detail's flag is restored. Its follower count is left as it
                // was, since the optimistic step never changed it.
                publicListDetail = publicListDetail?.let { detailValue ->
                    if (detailValue.id == listId) detailValue.copy(isFollowingList = currentlyFollowing) else detailValue
                }
                // The error goes to handleError with a user-facing message after all three views
                // are reverted.
                handleError(error, "فالو کردن لیست انجام نشد.")
            }
        }
    }
}
