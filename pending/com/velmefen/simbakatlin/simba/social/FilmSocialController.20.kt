/*
 * Opens and resets the social features tied to film content: issue reports, watch-party dialogs,
 * public lists, the review editor, server settings, stories, Telegram, the tweet composer, user
 * profiles and top-content lists. Each open method first clears stale errors and busy flags, then
 * sets the open flag or index that shows the view. Some methods launch coroutines on the injected
 * scope that call the repository and write results back into the same state fields. Story
 * navigation moves through storyGroups using activeStoryGroup and activeStoryItem, and calls
 * markStoryViewed after each move.
 */
package com.velmefen.simbakatlin.simba.social

import com.velmefen.simbakatlin.simba.data.SimbaPoster
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmSocialController(
    internal val repo: SocialRepository,
    private val socialPrefs: SocialPrefs,
    private val scope: CoroutineScope
) {
    /**
     * Context saved when a dialog or screen opens; the next matching open call overwrites it.
     */
    private var issueReportKind: String? = null
    private var issueReportImage: String? = null
    private var partyContentId: String? = null
    private var partyKind: String? = null
    private var partyImage: String? = null
    private var publicListCurrentId: String? = null
    private var followedListsPage: Int = 1
    private var reviewKind: String? = null
    private var reviewContentId: String? = null
    /**
     * Zero means no profile has been opened; openUserProfile rejects values of zero or below, so
     * any stored id is positive.
     */
    private var profileUserId: Long = 0L

    /**
     * A blank contentId does nothing. The kind becomes "serie" for "serie" or "series" in any
     * letter case, and "movie" for anything else. A blank title falls back to contentId.
     */
    fun openIssueReport(kind: String, contentId: String, title: String, image: String?) {
        if (contentId.isBlank()) return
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
        issueReportTitle = title.ifBlank { contentId }
        issueReportImage = image
        issueReportError = null
        issueReportSaving = false
        issueReportOpen = true
    }

    /**
     * Uses the same kind normalization as openIssueReport, but a blank contentId is not rejected
     * here.
     */
    fun openPartyDialog(kind: String, contentId: String, title: String, image: String?) {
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

    /**
     * Loading is set before the launch and cleared after either outcome. On failure, the error
     * shows the exception message or the fixed fallback text.
     */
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
                handleError(it, "دریافت لیست انجام نشد.")
            }
            publicListDetailLoading = false
        }
    }

    /**
     * The editor opens at once and the summary arrives later; on failure nothing is updated.
     */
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
        // Prefers the manual URL, then the saved base URL, then an empty string.
        serverInput = socialPrefs.manualBaseUrl ?: socialPrefs.baseUrl.orEmpty()
        serverTestMessage = null
        serverTestError = null
    }

    fun openStoryCreate(poster: SimbaPoster) {
        storyCreatePoster = poster
        storyCreateOpen = true
        storyActionMessage = null
    }

    /**
     * Clears the poster so the user picks one in the create flow.
     */
    fun openStoryCreatePicker() {
        storyCreatePoster = null
        storyCreateOpen = true
        storyActionMessage = null
    }

    /**
     * An index out of range returns. Example: if a group has 3 items and 1 has expired, it is
     * replaced by a 2-item copy. If all 3 have expired, the group is removed and the viewer stays
     * closed.
     */
    fun openStoryViewer(index: Int) {
        val group = storyGroups.getOrNull(index) ?: return
        // Drop expired stories; a group with none left is removed entirely.
        val activeItems = group.items.filter { storyIsActive(it) }
        if (activeItems.isEmpty()) {
            storyGroups = storyGroups.filterIndexed { i, _ -> i != index }
            return
        }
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
        openSocialApp(
            "org.telegram.messenger",
            "tg://resolve?domain=$handle",
            "https://t.me/$handle"
        )
    }

    fun openTweetComposer(poster: SimbaPoster?, parent: SocialTweet?) {
        // An explicit poster wins. Otherwise one is built from the parent tweet, with its image as
        // the backdrop. If both are null, the poster is null.
        val targetPoster = poster ?: parent?.let {
            SimbaPoster(
                contentId = it.contentId,
                title = it.title,
                kind = it.kind,
                backdrop = it.image
            )
        }
        tweetComposerPoster = targetPoster
        tweetComposerParent = parent
        tweetComposerOpen = true
        tweetError = null
    }

    /**
     * Every profile list, paging flag and error is cleared before loading, so the previous user's
     * data is not shown. The reset key changes on each open.
     */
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
        profileTab = "watched"
        profileResetKey += 1
        loadUserProfile(userId, true)
    }

    fun prepareTopContentAll(kind: String, period: String) {
        topContentAllKind = kind
        topContentAllPeriod = period
        // The old list is emptied before the new kind and period load.
        topContentAll = emptyList()
        loadTopContentAll(kind, period)
    }

    /**
     * Example: at group 1, item 0, where group 0 has 4 items, this moves to group 0, item 3. At
     * group 0, item 0 it does nothing.
     */
    fun previousStory() {
        if (activeStoryItem > 0) {
            activeStoryItem -= 1
            markStoryViewed()
            return
        }
        if (activeStoryGroup > 0) {
            activeStoryGroup -= 1
            val previousSize = storyGroups.getOrNull(activeStoryGroup)?.items?.size ?: 1
            activeStoryItem = previousSize - 1
            markStoryViewed()
        }
    }
}
