package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val isLoggedIn: () -> Boolean,
    private val repo: SocialRepository,
    private val scope: CoroutineScope,
) {
    private var profileActivityRequest = 0
    private var profileUserId = 0L
    private var recommendedAllPage = 0
    private var profilePage = 0

    fun loadProfileActivity(reset: Boolean) {
        val userId = profileUserId
        if (userId <= 0 || (!reset && (profileActivityLoading || profileActivityLoadingMore)) || (!reset && !profileHasMore)) return
        val tab = profileTab
        val requestedPage = if (reset) 1 else profilePage + 1
        // Every call bumps the counter, including a reset that skips the busy guard, so the result
        // of any earlier in-flight load is dropped.
        val requestId = ++profileActivityRequest
        // Taken before a reset clears the list, so on reset it is the old size, not zero.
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
            if (tab != "playlists" && tab != "tweets" && tab != "stories" && tab != "comments") profileContents = emptyList()
            if (tab == "playlists") profilePlaylists = emptyList()
            if (tab == "tweets") profileTweets = emptyList()
            if (tab == "stories") profileStories = emptyList()
            if (tab == "comments") profileComments = emptyList()
        }
        scope.launch {
            // A failed session refresh is ignored, and the request still runs.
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
                        // Contents are deduplicated by id and kind together, so equal ids of
                        // different kinds are both kept.
                        val next = if (reset) activity.contents else profileContents + activity.contents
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
                // Paging stops once a page adds nothing new. For example, 20 items plus a page of
                // only duplicates stays at 20, so it stops. A reset with any items counts as
                // growth.
                profileHasMore = activity.hasMore && (nextSize > previousCount || (reset && nextSize > 0))
                profilePage = requestedPage
            }
            result.onFailure {
                // A failure also stops further paging until the next reset.
                profileError = it.message ?: "دریافت فعالیت پروفایل انجام نشد."
                profileHasMore = false
            }
            // A superseded response returns before this point, so these flags are left for the
            // newer request to clear.
            profileLoading = false
            profileActivityLoading = false
            profileActivityLoadingMore = false
        }
    }

    fun loadPublicLists() {
        // Skips a second fetch while one is in flight.
        if (publicListsLoading) return
        publicListsLoading = true
        scope.launch {
            runCatching { repo.publicLists() }.fold(onSuccess = { publicLists = it }, onFailure = { handleError(it, "دریافت لیست‌های عمومی انجام نشد.") })
            publicListsLoading = false
        }
    }

    fun loadRecommendedAll(reset: Boolean) {
        if (recommendedAllLoading || recommendedAllLoadingMore) return
        // Without reset, an already loaded list is kept. With reset, only page 1 is fetched again.
        if (!reset && recommendedAll.isNotEmpty()) return

        recommendedAllPage = 1
        recommendedAll = emptyList()
        recommendedAllHasMore = false
        recommendedAllLoading = true
        recommendedAllError = null

        scope.launch {
            // At most 30 items are kept. More than 30 in the response also counts as having more.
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

    fun loadPublicParties(query: String) {
        if (partyListLoading) return
        partyListLoading = true
        scope.launch {
            runCatching { repo.publicParties(query) }.fold(onSuccess = { publicParties = it }, onFailure = { handleError(it, "دریافت پخش‌های گروهی انجام نشد.") })
            partyListLoading = false
        }
    }

}
