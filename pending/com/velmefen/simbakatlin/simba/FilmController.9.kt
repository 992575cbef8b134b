package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.social.FilmSocialController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilmController(
    private val scope: CoroutineScope,
    val social: FilmSocialController
) {
    private var contentTweetsJob: Job? = null
    private var contentReviewsKind: String? = null
    private var contentReviewsId: String? = null

    fun loadContentTweets(reset: Boolean) {
        if (contentReviewsId.isNullOrBlank()) return
        // Non-reset calls page on only when idle and the last page reported more.
        if (!reset && (contentTweetsLoading || !contentTweetsHasMore)) return

        if (reset) {
            contentTweetsJob?.cancel(null)
            contentTweets = emptyList()
            contentTweetsPage = 1
        }
        contentTweetsLoading = true
        // A reset always requests page 1; otherwise the page after the last stored one, which only
        // advances on success.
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
            // A failed fetch stops paging, so later non-reset calls return early until a reset.
            result.exceptionOrNull()?.let {
                contentTweetsHasMore = false
            }
            contentTweetsLoading = false
        }
    }
}
