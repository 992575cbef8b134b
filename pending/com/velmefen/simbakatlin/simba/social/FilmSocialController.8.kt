package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val toast: (String) -> Unit,
    private val repo: SocialRepository,
    private val scope: CoroutineScope
) {
    fun deleteProfileComment(commentId: Long) {
        // Without a token, nothing is launched and no request is sent.
        val token = ensureAuthorized() ?: return
        scope.launch {
            // The session check and the delete share one runCatching, so a failure in either
            // leaves local lists untouched and goes to handleError.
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
                // If currentStory() resolves to nothing once the deleted story is gone, the viewer
                // is closed so it is not left on a missing story.
                if (currentStory() == null) {
                    closeStoryViewer()
                }
                toast("استوری حذف شد.")
            }
            outcome.exceptionOrNull()?.let { handleError(it, "حذف استوری انجام نشد.") }
        }
    }

    fun deleteTweet(tweet: SocialTweet) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            val outcome = runCatching {
                ensureSession(token)
                repo.deleteTweet(tweet.id)
            }
            if (outcome.isSuccess) {
                // The tweet is removed from both the feed and the profile lists.
                tweets = tweets.filterNot { it.id == tweet.id }
                profileTweets = profileTweets.filterNot { it.id == tweet.id }
                toast("توییت حذف شد.")
            }
            outcome.exceptionOrNull()?.let { handleError(it, "حذف توییت انجام نشد.") }
        }
    }

    fun dismissAppUpdate() {
        setAppUpdateDismissed(true)
    }

    /**
     * Unlike fetchHotSearches, repository exceptions reach the caller here.
     */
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

    /**
     * Any failure yields an empty list, so callers cannot tell an error from no hot searches.
     */
    suspend fun fetchHotSearches() = runCatching {
        repo.hotSearches()
    }.getOrDefault(emptyList())

}
