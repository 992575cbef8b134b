/*
 * Keeps the social screens' UI state as Compose snapshot state, which the controller alone writes
 * and which recomposes any composable reading it. The AI chat flow is shown in full: askAi adds
 * the user's question to the transcript straight away, then sends a trimmed history and catalog
 * through the repository in a coroutine on the supplied scope. On success it appends the reply and
 * saves the history; on failure it restores the earlier transcript and sets an error. Private
 * helpers check story expiry and rebuild immutable comment, tweet and public-list values so that a
 * changed item is swapped into a new list.
 */
package com.velmefen.simbakatlin.simba.social

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import java.time.OffsetDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The repository carries every remote call made here, and the scope owns the coroutines; askAi's
 * work is cancelled when that scope is.
 */
class FilmSocialController internal constructor(
    private val repo: SocialRepository,
    private val scope: CoroutineScope,
) {
    /**
     * Every field below has a private setter, so UI code can read and observe it but only the
     * controller's own methods change it.
     */
    var telegramHandle by mutableStateOf<String?>(null)
        private set
    var serverLabel by mutableStateOf<String?>(null)
        private set
    var statusMessage by mutableStateOf<String?>(null)
        private set

    var topContent by mutableStateOf<List<SocialTopContent>?>(null)
        private set
    var topContentLoading by mutableStateOf(false)
        private set

    var watchLeaderboard by mutableStateOf<SocialWatchLeaderboard?>(null)
        private set

    var trendAllScope by mutableStateOf<String?>(null)
        private set
    var trendAllKind by mutableStateOf<String?>(null)
        private set
    var trendAllPeriod by mutableStateOf<String?>(null)
        private set
    var trendAllItems by mutableStateOf<List<SocialTopContent>?>(null)
        private set
    var trendAllLoading by mutableStateOf(false)
        private set

    var topContentAll by mutableStateOf<List<SocialTopContent>?>(null)
        private set
    var topContentAllLoading by mutableStateOf(false)
        private set
    var topContentAllKind by mutableStateOf<String?>(null)
        private set
    var topContentAllPeriod by mutableStateOf<String?>(null)
        private set

    var partyDialogOpen by mutableStateOf(false)
        private set
    var partyDialogTitle by mutableStateOf<String?>(null)
        private set
    var partyDialogBusy by mutableStateOf(false)
        private set
    var partyDialogError by mutableStateOf<String?>(null)
        private set

    var publicParties by mutableStateOf<List<SocialPartySummary>?>(null)
        private set
    var partyListLoading by mutableStateOf(false)
        private set

    var storyGroups by mutableStateOf<List<SocialStoryGroup>?>(null)
        private set
    var storiesLoading by mutableStateOf(false)
        private set
    var storiesError by mutableStateOf<String?>(null)
        private set
    var storyViewerOpen by mutableStateOf(false)
        private set
    var storyCreateOpen by mutableStateOf(false)
        private set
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
    var profileContents by mutableStateOf<List<SocialProfileContent>?>(null)
        private set
    var profileTweets by mutableStateOf<List<SocialTweet>?>(null)
        private set
    var reviewSummary by mutableStateOf<SocialReviewSummary?>(null)
        private set
    var reviewEditorOpen by mutableStateOf(false)
        private set
    var reviewSaving by mutableStateOf(false)
        private set
    var issueReportSaving by mutableStateOf(false)
        private set
    var issueReportTitle by mutableStateOf<String?>(null)
        private set
    var publicLists by mutableStateOf<List<SocialPublicList>?>(null)
        private set
    var publicListsLoading by mutableStateOf(false)
        private set
    var publicListSearchResults by mutableStateOf<List<SocialPublicList>?>(null)
        private set
    var publicListSearchLoading by mutableStateOf(false)
        private set
    var publicListHasMore by mutableStateOf(false)
        private set
    var publicListLoadingMore by mutableStateOf(false)
        private set
    var publicListsQuery by mutableStateOf<String?>(null)
        private set
    var publicListDetail by mutableStateOf<SocialPublicListDetail?>(null)
        private set
    var publicListDetailLoading by mutableStateOf(false)
        private set
    var publicListDetailError by mutableStateOf<String?>(null)
        private set
    var recommendedAll by mutableStateOf<List<SocialCommunityItem>?>(null)
        private set
    var recommendedAllLoading by mutableStateOf(false)
        private set
    var recommendedAllLoadingMore by mutableStateOf(false)
        private set
    var recommendedAllHasMore by mutableStateOf(false)
        private set
    var recommendedAllError by mutableStateOf<String?>(null)
        private set
    /**
     * The profile tab starts on "posts" rather than null, so a profile view always has a selected
     * tab.
     */
    var profileTab by mutableStateOf("posts")
        private set
    var profileStories by mutableStateOf<List<SocialStory>?>(null)
        private set
    var profilePlaylists by mutableStateOf<List<SocialProfilePlaylist>?>(null)
        private set
    var profileComments by mutableStateOf<List<SocialProfileComment>?>(null)
        private set
    var profileHasMore by mutableStateOf(false)
        private set
    var profileLoading by mutableStateOf(false)
        private set
    var profileActivityLoading by mutableStateOf(false)
        private set
    var profileActivityLoadingMore by mutableStateOf(false)
        private set
    /**
     * Int and Long holders such as this counter and lastSyncAt use the primitive state types,
     * which avoid boxing on each read and write.
     */
    var profileResetKey by mutableIntStateOf(0)
        private set
    // Tweets.
    var tweets by mutableStateOf<List<SocialTweet>?>(null)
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
    var tweetComposerParent by mutableStateOf<SocialTweet?>(null)
        private set
    var tweetSending by mutableStateOf(false)
        private set
    var tweetError by mutableStateOf<String?>(null)
        private set
    var tweetsResetKey by mutableIntStateOf(0)
        private set
    // Sync and server settings.
    var syncing by mutableStateOf(false)
        private set
    var syncError by mutableStateOf<String?>(null)
        private set
    var lastSyncAt by mutableLongStateOf(0L)
        private set
    var serverInput by mutableStateOf("")
        private set
    var serverTesting by mutableStateOf(false)
        private set
    var serverTestMessage by mutableStateOf<String?>(null)
        private set
    var serverTestError by mutableStateOf<String?>(null)
        private set

    /**
     * Keeps the Job of the most recent askAi launch; each new call overwrites it.
     */
    private var aiJob: Job? = null

    // A story without an expiry, or with an unparsable one, counts as active.
    private fun storyIsActive(story: SocialStory): Boolean {
        val expiresAt = story.expiresAt ?: return true
        return runCatching {
            // The expiry string must be an ISO-8601 timestamp with an offset. It is compared in
            // epoch milliseconds with the device clock, and because the test is strict, a story
            // whose expiry equals the current millisecond counts as expired.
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
            // Only one level of nesting is searched. If a top-level comment matches, its replies
            // are not examined, and replies of replies are never reached. Every entry carrying the
            // id is transformed, so duplicate ids are all changed.
            comment.id == id -> transform(comment)
            // Example: if id 7 is a reply under comment 3, comment 3 is copied with a new replies
            // list in which only reply 7 is transformed, and the other top-level comments are
            // returned as they are.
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
            // Uses the same one-level search as updateComment. A match at the top level stops the
            // search, and the item is replaced through transform rather than edited in place.
            tweet.id == id -> transform(tweet)
            tweet.replies.any { it.id == id } ->
                tweet.copy(replies = tweet.replies.map { if (it.id == id) transform(it) else it })
            else -> tweet
        }
    }

    /**
     * following is always overwritten, but a null follower count keeps the old one: a list with 12
     * followers updated with (true, null) still shows 12.
     */
    private fun withFollowState(list: SocialPublicList, following: Boolean, followers: Int?): SocialPublicList =
        list.copy(following = following, followers = followers ?: list.followers)

    /**
     * Only one request can be in flight, because a call made while aiSending is true returns at
     * once, as does a prompt that is blank after trimming.
     */
    fun askAi(prompt: String, catalog: List<SocialCatalogItem>) {
        val question = prompt.trim()
        if (question.isEmpty() || aiSending) return
        aiError = null
        // The transcript is saved before the optimistic append so that a failed request can
        // restore it exactly, dropping the unanswered question.
        val before = aiMessages
        // The transcript is capped at 20 messages, so adding a question to 20 existing messages
        // removes the oldest one.
        aiMessages = (aiMessages + SocialAiMessage("user", question)).takeLast(20)
        aiSending = true
        // Errors map to messages shown to the user. A not-configured exception gets a fixed
        // Persian text about the AI server and internet connection. A 503 API error shows its own
        // message even if that message is null. Other failures show their message, or a fixed
        // Persian text saying the assistant could not be reached.
        aiJob = scope.launch {
            runCatching {
                // The history is read inside the coroutine and includes the new question. Only the
                // last 10 messages and at most 80 catalog items are sent, which keeps the request
                // small.
                val history = aiMessages.takeLast(10)
                repo.aiChat(history, catalog.take(80))
            }.onSuccess { reply ->
                aiProviderLabel = reply.provider.ifBlank { aiProviderLabel }
                // The reply is appended to the current transcript, not to the saved copy, and
                // again capped at 20. The history is saved only after a successful reply, so a
                // failed question is never stored.
                aiMessages = (aiMessages + SocialAiMessage("assistant", reply.content)).takeLast(20)
                saveAiHistory()
            }.onFailure { fault ->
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
            // Because runCatching absorbs the exception, this line runs after either outcome and
            // unlocks further questions.
            aiSending = false
        }
    }

}
