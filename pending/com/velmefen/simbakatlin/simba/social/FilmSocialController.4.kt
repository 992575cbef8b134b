/*
 * Holds the observable state behind a set of social features and the helpers that change it. Each
 * feature keeps its data, loading and pagination flags and error text in separate state holders
 * read through value or intValue, and each holder has a matching private setter. Network calls go
 * through a SocialRepository built once from the constructor's user agent, base URL, headers and a
 * SocialPrefs over the app context. The same prefs also hold the AI chat history as JSON. Local
 * edits such as marking a story viewed or replacing a tweet change the in-memory lists first; the
 * story view is then reported on the given scope without waiting for the result.
 */
package com.velmefen.simbakatlin.simba.social

import K3.Gson
import Z.mutableIntStateOf
import Z.mutableStateOf
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.gson.reflect.TypeToken
import s4.CoroutineScope
import s4.launch

/**
 * The constructor keeps only scope and appContext as fields: userAgent, socialApiBase and
 * socialApiHeaders are used once to build the repository, and onToast is stored as toast.
 */
class FilmSocialController(
    userAgent: String,
    socialApiBase: String,
    socialApiHeaders: Map<String, String>,
    private val scope: CoroutineScope,
    private val appContext: Context,
    onToast: (String) -> Unit
) {
    private val toast = onToast
    /**
     * Starts as null, so replaceTweet notifies no one until a listener is assigned.
     */
    private var onTweetUpdated: ((SocialTweet) -> Unit)? = null
    /**
     * This one SocialPrefs instance is shared by the repository and the AI history helpers, so
     * both read and write the same stored values.
     */
    private val socialPrefs = SocialPrefs(appContext)
    private val repo = SocialRepository(userAgent, socialApiBase, socialApiHeaders, socialPrefs)
    /**
     * In this code Gson only serializes and parses the AI message history.
     */
    private val gson = Gson()

    private val healthState = mutableStateOf<SocialHealth?>(null)
    private val bannersState = mutableStateOf<List<SocialBanner>>(emptyList())
    private val homeMessageState = mutableStateOf<SocialHomeMessage?>(null)
    private val accountBannedState = mutableStateOf(false)
    private val accountBanReasonState = mutableStateOf<String?>(null)
    private val accountBanTypeState = mutableStateOf<String?>(null)
    private val accountSupportUrlState = mutableStateOf<String?>(null)
    private val appUpdateDismissedState = mutableStateOf(false)
    private val issueReportOpenState = mutableStateOf(false)
    private val issueReportContentIdState = mutableStateOf<String?>(null)
    private val issueReportErrorState = mutableStateOf<String?>(null)
    private val birthdayUserNameState = mutableStateOf<String?>(null)
    private val communityItemsState = mutableStateOf<List<SocialCommunityItem>>(emptyList())
    private val communityRecommendedState = mutableStateOf<List<SocialCommunityItem>>(emptyList())
    private val communityLoadingState = mutableStateOf(false)
    private val communityLoadingMoreState = mutableStateOf(false)
    private val communityHasMoreItemsState = mutableStateOf(false)
    private val communityHasMoreRecommendedState = mutableStateOf(false)
    private val communityAllState = mutableStateOf<List<SocialCommunityItem>>(emptyList())
    private val communityAllLoadingState = mutableStateOf(false)
    private val communityAllLoadingMoreState = mutableStateOf(false)
    private val communityAllHasMoreState = mutableStateOf(false)
    private val communityAllErrorState = mutableStateOf<String?>(null)
    private val followedListsState = mutableStateOf<List<SocialPublicList>>(emptyList())
    private val followedListsLoadingState = mutableStateOf(false)
    private val followedListsLoadingMoreState = mutableStateOf(false)
    private val followedListsHasMoreState = mutableStateOf(false)

    private val duelState = mutableStateOf<SocialDuel?>(null)
    private val duelsState = mutableStateOf<List<SocialDuel>>(emptyList())
    private val countdownsState = mutableStateOf<List<SocialCountdown>>(emptyList())
    private val actorRankingsState = mutableStateOf<List<SocialActorRank>>(emptyList())
    private val actorRankingsLoadingState = mutableStateOf(false)
    private val contentRankingsState = mutableStateOf<List<SocialContentRank>>(emptyList())
    /**
     * The year list and the selected year start from the same value, so the initial selection
     * appears in the list; setContentRankingYear does not keep them in step later.
     */
    private val contentRankingYearsState = mutableStateOf(listOf(1404))
    private val contentRankingYearState = mutableIntStateOf(1404)
    private val contentRankingKindState = mutableStateOf<String?>(null)
    private val contentRankingCountryState = mutableStateOf<String?>(null)
    private val contentRankingsLoadingState = mutableStateOf(false)
    private val funStatsState = mutableStateOf<SocialFunStats?>(null)
    private val createdPartyState = mutableStateOf<SocialWatchParty?>(null)
    /**
     * Both start at 0. markStoryViewed uses the group index to decide which entry of storyGroups
     * to rebuild.
     */
    private val activeStoryGroupState = mutableIntStateOf(0)
    private val activeStoryItemState = mutableIntStateOf(0)
    private val bannersLoadingState = mutableStateOf(false)

    private val avatarSavingState = mutableStateOf(false)

    private val devicesState = mutableStateOf<List<SocialDevice>>(emptyList())
    /**
     * Starts at 5 and changes only when setDevicesLimit is called.
     */
    private val devicesLimitState = mutableIntStateOf(5)
    private val devicesLoadingState = mutableStateOf(false)
    private val devicesErrorState = mutableStateOf<String?>(null)

    private val detailListsState = mutableStateOf<List<SocialPublicList>>(emptyList())
    private val detailListsLoadingState = mutableStateOf(false)
    private val contentStatsState = mutableStateOf<SocialReactionSummary?>(null)
    private val contentStatsLoadingState = mutableStateOf(false)
    private val contentStatsErrorState = mutableStateOf<String?>(null)
    private val detailAiSuggestionsState = mutableStateOf<List<SocialSuggestion>>(emptyList())
    private val detailUserSuggestionsState = mutableStateOf<List<SocialSuggestion>>(emptyList())
    private val detailSuggestionsLoadingState = mutableStateOf(false)
    private val commentsState = mutableStateOf<List<SocialComment>>(emptyList())
    private val commentsTotalState = mutableIntStateOf(0)
    private val commentsLoadingState = mutableStateOf(false)
    private val commentsLoadingMoreState = mutableStateOf(false)
    private val commentsErrorState = mutableStateOf<String?>(null)
    private val commentsHasMoreState = mutableStateOf(false)
    private val commentSendingState = mutableStateOf(false)
    private val commentSpoilerState = mutableStateOf(false)

    private val aiOpenState = mutableStateOf(false)
    private val aiMessagesState = mutableStateOf<List<SocialAiMessage>>(emptyList())
    private val aiSendingState = mutableStateOf(false)
    private val aiErrorState = mutableStateOf<String?>(null)
    private val aiProviderLabelState = mutableStateOf<String?>(null)

    private val instagramHandleState = mutableStateOf<String?>(null)

    private val followRequestsState = mutableStateOf<List<SocialFollowRequest>>(emptyList())
    private val followRequestsLoadingState = mutableStateOf(false)

    /**
     * Returns early when there is no current story or it is already viewed, so one story bumps its
     * local view count at most once. For a story with views 7, the copy becomes viewed with views
     * 8.
     */
    private fun markStoryViewed() {
        val story = currentStory() ?: return
        if (story.viewed) return
        // Only the group at the active index is rebuilt and every other group is kept as is.
        // Inside it the story is matched by id, not by the active item index, so an index out of
        // range matches no group and nothing changes.
        storyGroups = storyGroups.mapIndexed { groupIdx, group ->
            if (groupIdx != activeStoryGroupState.intValue) group
            else group.copy(items = group.items.map {
                if (it.id == story.id) it.copy(viewed = true, views = it.views + 1) else it
            })
        }
        // Launched after the local update. runCatching drops any failure, so the story stays
        // marked as viewed even if the server call fails, and nothing is rolled back.
        scope.launch { runCatching { repo.viewStory(story.id) } }
    }

    // Incoming comments keep the replies already held for the same id.
    private fun mergeComments(
        current: List<SocialComment>,
        incoming: List<SocialComment>
    ) = buildMap<Long, SocialComment> {
        current.forEach { put(it.id, it) }
        incoming.forEach { update ->
            val existing = get(update.id)
            // existing is looked up after the earlier incoming entries have been put, so a
            // repeated id in incoming takes the replies of the entry that came before it.
            val merged = if (existing != null) {
                update.copy(replies = existing.replies)
            } else {
                update
            }
            put(update.id, merged)
        }
    }.values.toList()

    // Tries the app itself, then any handler of the link, then the fallback link.
    private fun openSocialApp(packageName: String, uri: String, fallback: String) {
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called from a non-activity
        // context such as an application context.
        val deep = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Intent(deep) makes a copy, so setPackage changes only the first attempt and the second
        // attempt can still go to any handler. Each recoverCatching runs only when the step before
        // it threw.
        val opened = runCatching { appContext.startActivity(Intent(deep).setPackage(packageName)) }
            .recoverCatching { appContext.startActivity(deep) }
            .recoverCatching {
                appContext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallback)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        // The toast shows only when all three attempts have thrown.
        opened.onFailure { toast("برنامه باز نشد.") }
    }

    private fun readAiHistory(): List<SocialAiMessage> {
        // A missing history gives an empty list.
        val raw = socialPrefs.aiHistory ?: return emptyList()
        // Malformed JSON also gives an empty list instead of an exception. The anonymous TypeToken
        // subclass keeps the List element type, so Gson builds SocialAiMessage objects.
        return runCatching {
            gson.fromJson<List<SocialAiMessage>>(raw, object : TypeToken<List<SocialAiMessage>>() {}.type)
        }.getOrElse { emptyList() }
    }

    private fun saveAiHistory() {
        runCatching {
            // Only the last 20 messages are stored; with 25 messages held, messages 6 to 25 are
            // written. toJson runs before the assignment, so a serialization failure leaves the
            // earlier saved value in place, and any failure is dropped.
            socialPrefs.aiHistory = gson.toJson(aiMessagesState.value.takeLast(20))
        }
    }

    private fun replaceTweet(updated: SocialTweet) {
        // The updated tweet replaces the one with the same id in both the feed and profile lists
        // but keeps the replies already held there. A tweet that is in neither list is not added.
        tweets = tweets.map { tweet -> if (tweet.id == updated.id) updated.copy(replies = tweet.replies) else tweet }
        profileTweets = profileTweets.map { tweet -> if (tweet.id == updated.id) updated.copy(replies = tweet.replies) else tweet }
        // The listener receives updated as passed, with its own replies, not the copy that keeps
        // the local replies.
        onTweetUpdated?.invoke(updated)
    }

    /**
     * Removes a top-level comment with the id and filters the id out of each remaining comment's
     * direct replies. Replies nested deeper are not searched. For comment 1 with replies [5, 6],
     * removing 5 gives comment 1 with replies [6].
     */
    private fun removeComment(comments: List<SocialComment>, id: Long): List<SocialComment> =
        comments.mapNotNull { comment ->
            if (comment.id == id) null
            else comment.copy(replies = comment.replies.filter { it.id != id })
        }

    /**
     * Each setter from here down writes exactly one state holder and checks nothing, so callers
     * are responsible for keeping related holders consistent.
     */
    private fun setHealth(value: SocialHealth?) {
        healthState.value = value
    }

    private fun setBanners(value: List<SocialBanner>) {
        bannersState.value = value
    }

    private fun setHomeMessage(value: SocialHomeMessage?) {
        homeMessageState.value = value
    }

    private fun setBirthdayUserName(value: String?) {
        birthdayUserNameState.value = value
    }

    private fun setAccountBanned(value: Boolean) {
        accountBannedState.value = value
    }

    private fun setAccountBanReason(value: String?) {
        accountBanReasonState.value = value
    }

    private fun setAccountBanType(value: String?) {
        accountBanTypeState.value = value
    }

    private fun setAccountSupportUrl(value: String?) {
        accountSupportUrlState.value = value
    }

    private fun setAppUpdateDismissed(value: Boolean) {
        appUpdateDismissedState.value = value
    }

    private fun setCommunityItems(value: List<SocialCommunityItem>) {
        communityItemsState.value = value
    }

    private fun setCommunityRecommended(value: List<SocialCommunityItem>) {
        communityRecommendedState.value = value
    }

    private fun setCommunityLoading(value: Boolean) {
        communityLoadingState.value = value
    }

    private fun setCommunityLoadingMore(value: Boolean) {
        communityLoadingMoreState.value = value
    }

    private fun setCommunityAllLoadingMore(value: Boolean) {
        communityAllLoadingMoreState.value = value
    }

    private fun setCommunityHasMoreItems(value: Boolean) {
        communityHasMoreItemsState.value = value
    }

    private fun setCommunityHasMoreRecommended(value: Boolean) {
        communityHasMoreRecommendedState.value = value
    }

    private fun setCommunityAll(value: List<SocialCommunityItem>) {
        communityAllState.value = value
    }

    private fun setCommunityAllLoading(value: Boolean) {
        communityAllLoadingState.value = value
    }

    private fun setCommunityAllHasMore(value: Boolean) {
        communityAllHasMoreState.value = value
    }

    private fun setCommunityAllError(value: String?) {
        communityAllErrorState.value = value
    }

    private fun setFollowedLists(value: List<SocialPublicList>) {
        followedListsState.value = value
    }

    private fun setFollowedListsLoading(value: Boolean) {
        followedListsLoadingState.value = value
    }

    private fun setFollowedListsLoadingMore(value: Boolean) {
        followedListsLoadingMoreState.value = value
    }

    private fun setFollowedListsHasMore(value: Boolean) {
        followedListsHasMoreState.value = value
    }

    private fun setInstagramHandle(value: String?) {
        instagramHandleState.value = value
    }

    private fun setActorRankings(value: List<SocialActorRank>) {
        actorRankingsState.value = value
    }

    private fun setActorRankingsLoading(value: Boolean) {
        actorRankingsLoadingState.value = value
    }

    private fun setContentRankings(value: List<SocialContentRank>) {
        contentRankingsState.value = value
    }

    private fun setContentRankingYears(value: List<Int>) {
        contentRankingYearsState.value = value
    }

    /**
     * Uses intValue because this holder is the int variant; the value is not checked against the
     * year list.
     */
    private fun setContentRankingYear(value: Int) {
        contentRankingYearState.intValue = value
    }

    private fun setContentRankingKind(value: String?) {
        contentRankingKindState.value = value
    }

    private fun setContentRankingCountry(value: String?) {
        contentRankingCountryState.value = value
    }

    private fun setContentRankingsLoading(value: Boolean) {
        contentRankingsLoadingState.value = value
    }

    private fun setFunStats(value: SocialFunStats?) {
        funStatsState.value = value
    }

    private fun setDuels(value: List<SocialDuel>) {
        duelsState.value = value
    }

    /**
     * The single-line form does the same as the other setters.
     */
    private fun setCountdowns(value: List<SocialCountdown>) { countdownsState.value = value }

    /**
     * No bounds check against storyGroups; markStoryViewed just finds no matching group when the
     * index is out of range.
     */
    private fun setActiveStoryGroup(value: Int) {
        activeStoryGroupState.intValue = value
    }

    private fun setActiveStoryItem(value: Int) {
        activeStoryItemState.intValue = value
    }

    private fun setBannersLoading(value: Boolean) {
        bannersLoadingState.value = value
    }

    private fun setDevices(value: List<SocialDevice>) {
        devicesState.value = value
    }

    /**
     * Does not compare the new limit with the number of devices already held.
     */
    private fun setDevicesLimit(value: Int) {
        devicesLimitState.intValue = value
    }

    private fun setDevicesLoading(value: Boolean) {
        devicesLoadingState.value = value
    }

    private fun setDevicesError(value: String?) {
        devicesErrorState.value = value
    }

    private fun setDetailLists(value: List<SocialPublicList>) {
        detailListsState.value = value
    }

    private fun setDetailListsLoading(value: Boolean) {
        detailListsLoadingState.value = value
    }

    private fun setContentStats(value: SocialReactionSummary?) {
        contentStatsState.value = value
    }

    private fun setContentStatsLoading(value: Boolean) {
        contentStatsLoadingState.value = value
    }

    private fun setContentStatsError(value: String?) {
        contentStatsErrorState.value = value
    }

    private fun setDetailAiSuggestions(value: List<SocialSuggestion>) {
        detailAiSuggestionsState.value = value
    }

    private fun setDetailUserSuggestions(value: List<SocialSuggestion>) {
        detailUserSuggestionsState.value = value
    }

    private fun setDetailSuggestionsLoading(value: Boolean) {
        detailSuggestionsLoadingState.value = value
    }

    private fun setComments(value: List<SocialComment>) {
        commentsState.value = value
    }

    /**
     * The total is stored independently of the comments list, so it can differ from the number of
     * loaded comments, for example while pages remain to load.
     */
    private fun setCommentsTotal(value: Int) {
        commentsTotalState.intValue = value
    }

    private fun setCommentsLoading(value: Boolean) {
        commentsLoadingState.value = value
    }

    private fun setCommentsLoadingMore(value: Boolean) {
        commentsLoadingMoreState.value = value
    }

    private fun setCommentsError(value: String?) {
        commentsErrorState.value = value
    }

    private fun setCommentsHasMore(value: Boolean) {
        commentsHasMoreState.value = value
    }

    private fun setCommentSending(value: Boolean) {
        commentSendingState.value = value
    }

    private fun setCommentSpoiler(value: Boolean) {
        commentSpoilerState.value = value
    }

    private fun setAiOpen(value: Boolean) {
        aiOpenState.value = value
    }

    /**
     * Changes only the in-memory list; saveAiHistory must be called for the new messages to reach
     * the prefs, and even then only the last 20 are kept.
     */
    private fun setAiMessages(value: List<SocialAiMessage>) {
        aiMessagesState.value = value
    }

    private fun setAiSending(value: Boolean) {
        aiSendingState.value = value
    }

    private fun setAiError(value: String?) {
        aiErrorState.value = value
    }

    private fun setAiProviderLabel(value: String?) {
        aiProviderLabelState.value = value
    }

    private fun setFollowRequests(value: List<SocialFollowRequest>) {
        followRequestsState.value = value
    }

    private fun setFollowRequestsLoading(value: Boolean) {
        followRequestsLoadingState.value = value
    }

    /**
     * Sets the single current duel, which is kept apart from the duel list written by setDuels.
     */
    private fun setDuel(value: SocialDuel?) {
        duelState.value = value
    }

    private fun setCreatedParty(value: SocialWatchParty?) {
        createdPartyState.value = value
    }

    private fun setAvatarSaving(value: Boolean) {
        avatarSavingState.value = value
    }

    private fun setIssueReportOpen(value: Boolean) {
        issueReportOpenState.value = value
    }

    /**
     * Stored independently of the open flag, so the content id can stay set after the report is
     * closed unless it is cleared here.
     */
    private fun setIssueReportContentId(value: String?) {
        issueReportContentIdState.value = value
    }

    private fun setIssueReportError(value: String?) {
        issueReportErrorState.value = value
    }
}
