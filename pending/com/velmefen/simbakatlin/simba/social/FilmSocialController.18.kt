package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    private val repo: SocialRepository,
    private val isLoggedIn: () -> Boolean,
) {
    private var watchLeaderboardJob: Job? = null
    private var tweetsPage = 0

    // ─── Tweets ─────────────────────────────────────────
    fun loadTweets(reset: Boolean) {
        // A reset is refused while any load runs; an append is also refused when no pages remain
        // or one is already in flight.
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
                    // A failed page blocks further appends until a reset, since the guard needs
                    // tweetsHasMore.
                    tweetsHasMore = false
                }
            tweetsLoading = false
            tweetsLoadingMore = false
        }
    }

    // ─── Watch Leaderboard ───────────────────────────────
    fun loadWatchLeaderboard(period: String) {
        // Only the newest request should write the leaderboard; the period check below also drops
        // a response for another period.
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
                .onFailure { handleError(it, "دریافت رتبه‌بندی انجام نشد.") }
            watchLeaderboardLoading = false
        }
    }

    // ─── Content View Logging ───────────────────────────
    fun logContentView(kind: String, id: String, title: String, image: String?, genre: String, country: String) {
        if (id.isBlank()) return
        // Fire-and-forget: logging failures are swallowed.
        scope.launch { runCatching { repo.logContentView(kind, id, title, image, genre, country) } }
    }

    fun logSearch(query: String) {
        val term = query.trim()
        // Input is trimmed first, so " a " is dropped as too short.
        if (term.length < 2) return
        scope.launch { runCatching { repo.logSearch(term) } }
    }
}
