package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Loading of the fun stats and the home community feed.
class FilmSocialController(
    private val scope: CoroutineScope,
    private val isLoggedIn: () -> Boolean
) {
    val repo = SocialRepository()

    private var communityPage = 1
    private var communitySeed = 0
    /**
     * Zero means never loaded successfully, so the five-minute reuse check below never applies.
     */
    private var communityLoadedAt = 0L

    fun loadFunStats() {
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

    fun loadHomeCommunity(force: Boolean = false) {
        val now = System.currentTimeMillis()
        // Without force, a load from the last five minutes is reused.
        if (!force && communityLoadedAt > 0L && (now - communityLoadedAt) < 5 * 60_000L) return
        // This runs before the page, seed and lists are reset, so a call during an ongoing load
        // changes nothing.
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
        // This is set before launching, so a second call made before the coroutine starts already
        // returns at the guard above.
        communityLoading = true
        scope.launch {
            // Refresh the session first if logged in; a failure here is ignored.
            if (isLoggedIn()) {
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
                communityPage = feed.page
                // This is only set on success, so after a failure the next call without force
                // loads again.
                communityLoadedAt = System.currentTimeMillis()
            }.onFailure {
                // On failure, stop offering more pages; the lists stay empty.
                communityHasMoreItems = false
                communityHasMoreRecommended = false
            }
            communityLoading = false
        }
    }
}
