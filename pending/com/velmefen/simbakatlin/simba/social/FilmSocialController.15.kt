package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// This excerpt shows part of FilmSocialController: the paging loaders for the home
// community, public lists, recommended items, replies and the profile load. It uses these members,
// declared in other parts:
//   var communityItems: List<SocialCommunityItem> (private set)
//   var communityRecommended: List<SocialCommunityItem> (private set)
//   var communityHasMoreItems: Boolean (private set)
//   var communityHasMoreRecommended: Boolean (private set)
//   val communityLoading: Boolean
//   var communityLoadingMore: Boolean (private set)
//   var publicListSearchResults: List<SocialPublicList> (private set)
//   var publicListHasMore: Boolean (private set)
//   var publicListLoadingMore: Boolean (private set)
//   val publicListSearchLoading: Boolean
//   var recommendedAll: List<SocialCommunityItem> (private set)
//   var recommendedAllHasMore: Boolean (private set)
//   val recommendedAllLoading: Boolean
//   var recommendedAllLoadingMore: Boolean (private set)
//   val publicListsQuery: String
//   fun currentUserName(): String
//   fun currentUserAvatar(): String
//   fun myUserId(): Long
//   fun loadProfileActivity(Boolean)
//   fun loadTweets(Boolean)
class FilmSocialController(
    private val identityToken: () -> String?,
    private val currentSubscriptionProvider: () -> Pair<Boolean, String>,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val toast: (String) -> Unit,
    private val repo: SocialRepository,
    private val scope: CoroutineScope,
) {
    // تصادفی‌بودن صفحه‌های «کمونیتی» را هم ثابت می‌کند.
    private var communitySeed = 0

    private var communityPage = 0
    private var publicListPage = 0
    private var recommendedAllPage = 0

    fun loadMoreHomeCommunity() {
        // Skip while an initial load or another page load is running, and stop once neither stream
        // has more.
        if (communityLoading || communityLoadingMore) return
        if (!communityHasMoreItems && !communityHasMoreRecommended) return
        val nextPage = communityPage + 1
        communityLoadingMore = true
        scope.launch {
            // Every page reuses the same communitySeed, so pages share one ordering and stay
            // consistent with each other.
            runCatching { repo.homeCommunity(nextPage, 30, communitySeed) }
                .onSuccess { community ->
                    communityItems = (communityItems + community.items.take(30)).distinctBy { it.kind to it.id }
                    communityRecommended =
                        (communityRecommended + community.recommended.take(30)).distinctBy { it.kind to it.id }
                    communityHasMoreItems = community.hasMoreItems
                    communityHasMoreRecommended = community.hasMoreRecommended
                    // The page number comes from the response, not nextPage. A failure leaves the
                    // page and the hasMore flags unchanged, so the next call retries the same
                    // page.
                    communityPage = community.page
                }
            // This runs after success or failure, because runCatching absorbs the exception.
            communityLoadingMore = false
        }
    }

    fun loadMoreProfileActivity() {
        loadProfileActivity(false)
    }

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

    fun loadMoreRecommendedAll() {
        if (recommendedAllLoading || recommendedAllLoadingMore || !recommendedAllHasMore) return
        val nextPage = recommendedAllPage + 1
        recommendedAllLoadingMore = true
        scope.launch {
            runCatching { repo.homeRecommendedAll(nextPage, 30) }
                .onSuccess { page ->
                    recommendedAll = (recommendedAll + page.items.take(30)).distinctBy { it.kind to it.id }
                    // take(30) drops any items past 30, so a larger response also counts as having
                    // more.
                    recommendedAllHasMore = page.hasMore || page.items.size > 30
                    recommendedAllPage = page.page
                }
            recommendedAllLoadingMore = false
        }
    }

    fun loadMoreReplies(comment: SocialComment) {
        if (comment.id <= 0L) return
        scope.launch {
            replyLoadingMore[comment.id] = true
            runCatching { repo.replies(comment.id, currentUserIdOrNull()) }
                .onSuccess { replies ->
                    val existing = repliesByComment[comment.id].orEmpty()
                    // Existing replies keep their order; only ids not yet present are appended.
                    val incoming = replies.filter { reply -> existing.none { it.id == reply.id } }
                    repliesByComment[comment.id] = existing + incoming
                    repliesCollapsed = repliesCollapsed + comment.id
                    recalculateReplyCounts()
                }
            replyLoadingMore[comment.id] = false
        }
    }

    fun loadMoreTweets() = loadTweets(false)

    fun loadMyProfile(onReady: (Long?) -> Unit) {
        if (!isLoggedIn()) {
            requestLogin()
            return
        }
        val existingId = myUserId()
        // A positive cached id answers immediately with no network call.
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
            // onReady gets null when the session fails or returns a non-positive id.
            runCatching {
                val sub = currentSubscriptionProvider()
                repo.ensureSession(
                    token,
                    currentUserName(),
                    currentUserAvatar(),
                    sub.first,
                    sub.second,
                )
            }.onSuccess { onReady(it.user.id.takeIf { id -> id > 0L }) }
                .onFailure {
                    // Falls back to a fixed message when the exception has none.
                    toast(it.message ?: "دریافت پروفایل انجام نشد.")
                    onReady(null)
                }
        }
    }
}
