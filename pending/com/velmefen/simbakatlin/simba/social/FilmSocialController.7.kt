/*
 * Handles social actions for a film screen: posting tweets or replies, and deleting comments. Each
 * action first needs a token from ensureAuthorized, then runs in a coroutine on the given scope
 * through the repository. On the result it updates shared UI state such as the tweet list, sending
 * flag, error text and comment totals. It also resolves the current user's name and avatar from
 * several sources in a fixed order, and reads the active story by its group and item indexes.
 */
package com.velmefen.simbakatlin.simba.social

import android.content.Context
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    private val scope: CoroutineScope,
    context: Context,
    private val currentUserNameProvider: () -> String,
    private val currentUserAvatarProvider: () -> String?,
    private val toast: (String) -> Unit,
    sessionRepo: com.velmefen.simbakatlin.simba.auth.SessionRepository
) {
    private val api = SimbaSocialApiClient()
    private val socialPrefs = SocialPrefs(context)
    /**
     * Built from the API client and prefs above, and internal so code in the same module can reach
     * it.
     */
    internal val repo = SocialRepository(api, socialPrefs, sessionRepo)

    fun createTweet(
        poster: SimbaPoster?,
        body: String,
        pollQuestion: String = "",
        pollOptions: List<SocialTweetPollOption>,
        onResult: (Boolean) -> Unit
    ) {
        // Without a token the callback gets false at once and no coroutine starts.
        val token = ensureAuthorized() ?: run {
            onResult(false)
            return
        }
        val text = body.trim()
        // A poll counts only with a non-blank question and at least two options; a question with
        // one option counts as no poll, so an empty body is then rejected.
        val hasPoll = pollQuestion.isNotBlank() && pollOptions.size >= 2
        if (text.isEmpty() && !hasPoll) {
            setTweetError("متن توییت را بنویس.")
            onResult(false)
            return
        }

        // A content id is needed unless this is a reply to a composer parent or a poll.
        if ((poster?.id.isNullOrBlank()) && tweetComposerParent == null && !hasPoll) {
            setTweetError("یک فیلم یا سریال انتخاب کن.")
            onResult(false)
            return
        }

        setTweetSending(true)
        setTweetError(null)
        val composerParent = tweetComposerParent

        scope.launch {
            runCatching {
                ensureSession(token)
                // The composer parent captured when sending is used after the session check
                val parent = composerParent
                // These fallbacks apply only where the poster or its field is null; a poster with
                // a blank id still sends that blank id.
                val fallbackType = parent?.kind ?: "movie"
                val fallbackId = parent?.contentId ?: ""
                val fallbackTitle = parent?.title.orEmpty()
                val fallbackImg = parent?.image

                repo.createTweet(
                    kind = poster?.type ?: fallbackType,
                    contentId = poster?.id ?: fallbackId,
                    contentTitle = poster?.title ?: fallbackTitle,
                    contentImage = poster?.image ?: poster?.cover ?: fallbackImg,
                    text = text,
                    parentId = parent?.id,
                    pollQ = pollQuestion,
                    pollOptions = pollOptions
                )
            }.onSuccess { tweet ->
                val parent = composerParent
                // جدیدترین توییت در اول لیست است
                if (parent == null) {
                    tweets = listOf(tweet) + tweets
                } else {
                    // A reply to a reply has a parentId, so the new tweet is added under the root
                    // tweet, not under the nested reply.
                    val rootId = parent.parentId ?: parent.id
                    tweets = tweets.map {
                        if (it.id == rootId) {
                            val all = (it.replies + tweet).distinctBy { r -> r.id }
                            it.copy(replies = all, replyCount = it.replyCount + 1)
                        } else {
                            it
                        }
                    }
                }
                setTweetComposerOpen(false)
                tweetComposerParent = null
                setTweetSending(false)
                toast(if (parent == null) "توییت منتشر شد." else "پاسخ ثبت شد.")
                onResult(true)
            }.onFailure { e ->
                setTweetError(e.message ?: "ثبت توییت انجام نشد.")
                setTweetSending(false)
                // Only auth-required failures also go through handleError; other failures just
                // show their message.
                if (e is SocialAuthRequiredException) handleError(e, "ثبت توییت انجام نشد.")
                onResult(false)
            }
        }
    }

    fun currentStory(): SocialStory? {
        val group = currentStoryGroup()
        // getOrNull returns null for out-of-range group or item indexes rather than throwing.
        return group?.items?.getOrNull(activeStoryItem)
    }

    fun currentStoryGroup(): SocialStoryGroup? {
        return storyGroups.getOrNull(activeStoryGroup)
    }

    fun currentUserAvatar(): String? {
        // Checks the in-memory avatar, then the saved social user, then the provider, and skips
        // blank values.
        return myAvatar?.takeIf { it.isNotBlank() }
            ?: socialPrefs.getSocialUser()?.avatar?.takeIf { it.isNotBlank() }
            ?: currentUserAvatarProvider()?.takeIf { it.isNotBlank() }
    }

    fun currentUserName(): String {
        // The name order differs from the avatar order: the provider comes before the saved social
        // user, and a fixed label is the last resort.
        return myName?.takeIf { it.isNotBlank() }
            ?: currentUserNameProvider().takeIf { it.isNotBlank() }
            ?: socialPrefs.getSocialUser()?.name?.takeIf { it.isNotBlank() }
            ?: "کاربر"
    }

    fun deleteComment(commentId: Long) {
        val token = ensureAuthorized() ?: return
        scope.launch {
            runCatching {
                ensureSession(token)
                repo.deleteComment(commentId)
            }.onSuccess {
                comments = removeComment(comments, commentId)
                // With a total of 0 the result stays 0, and the stats copy mirrors the new total.
                commentsTotal = (commentsTotal - 1).coerceAtLeast(0)
                contentStats = contentStats?.copy(commentsTotal = commentsTotal)
                toast("نظر حذف شد.")
            }.onFailure { e -> handleError(e, "حذف نظر انجام نشد.") }
        }
    }
}
