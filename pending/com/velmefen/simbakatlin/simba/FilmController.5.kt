/*
 * Drives the film app's screens by writing to Compose state holders that are all created elsewhere
 * and passed in, so any UI reading the same holders recomposes when a setter here assigns a new
 * value. Small private setters wrap each holder, and the public actions call them in sequence
 * instead of touching holders directly. Navigation shares two deques with the caller:
 * screenHistory holds screens to return to, and detailTrail holds earlier detail pages with their
 * scroll position. back() pops from both and parks a scroll target in pendingDetailScroll, which
 * stays until applyPendingDetailScroll is called, so that call must come after the restored page
 * is shown. Library changes go to prefs first, then refreshLocal runs and a library sync is
 * requested from the social controller.
 */
package com.velmefen.simbakatlin.simba

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaChannel
import com.velmefen.simbakatlin.simba.data.SimbaCountry
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaGenre
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaHome
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaPromoBanner
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSeason
import com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialCatalogItem
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist
import com.velmefen.simbakatlin.simba.social.SocialReview
import com.velmefen.simbakatlin.simba.social.SocialTweet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Apart from pendingDetailScroll, the controller keeps no state of its own, so the caller decides
 * each holder's lifetime and starting value. The two ArrayDeque arguments are mutated in place by
 * back(), so the caller's instances change too. Because a plain ArrayDeque is not snapshot state,
 * pushing or popping it does not by itself cause recomposition; only the setters' writes to the
 * holders do.
 */
class FilmController(
    private val prefs: SimbaPrefs,
    private val scope: CoroutineScope,
    internal val toast: (String) -> Unit,
    private val social: FilmSocialController,
    private val profileTasteDoneState: MutableState<Boolean>,
    private val profileEditRequestedState: MutableState<Boolean>,
    private val screenState: MutableState<FilmScreen>,
    private val supportOpenState: MutableState<Boolean>,
    private val screenHistory: ArrayDeque<FilmScreen>,
    private val detailTrail: ArrayDeque<DetailTrailEntry>,
    val detailListState: LazyListState,
    private val searchResetKeyState: MutableIntState,
    private val detailResetKeyState: MutableIntState,
    private val watchedResetKeyState: MutableIntState,
    private val homeState: MutableState<SimbaHome?>,
    private val homeLoadingState: MutableState<Boolean>,
    private val homeErrorState: MutableState<String?>,
    private val genresState: MutableState<List<SimbaGenre>?>,
    private val countriesState: MutableState<List<SimbaCountry>?>,
    private val homeHeroPostersState: MutableState<List<SimbaPoster>?>,
    private val turkishSeriesState: MutableState<List<SimbaPoster>?>,
    private val koreanSeriesState: MutableState<List<SimbaPoster>?>,
    private val continueWatchingState: MutableState<List<SimbaHistoryItem>?>,
    private val searchQueryState: MutableState<String?>,
    private val searchTabState: MutableState<SimbaSearchTab?>,
    private val searchResultsState: MutableState<List<SimbaPoster>?>,
    private val searchLoadingState: MutableState<Boolean>,
    private val searchErrorState: MutableState<String?>,
    private val searchTrendingState: MutableState<List<String>?>,
    private val searchRecentsState: MutableState<List<String>?>,
    private val searchHasMoreState: MutableState<Boolean>,
    private val searchLoadingMoreState: MutableState<Boolean>,
    private val detailState: MutableState<SimbaPoster?>,
    private val detailRequestIdState: MutableState<String?>,
    private val detailLoadingState: MutableState<Boolean>,
    private val detailErrorState: MutableState<String?>,
    private val seasonsState: MutableState<List<SimbaSeason>?>,
    private val selectedSeasonIndexState: MutableIntState,
    private val selectedEpisodeIndexState: MutableIntState,
    private val relatedState: MutableState<List<SimbaPoster>?>,
    private val descriptionExpandedState: MutableState<Boolean>,
    private val sourceSheetVisibleState: MutableState<Boolean>,
    private val sourceActionState: MutableState<FilmSourceAction?>,
    private val externalSheetVisibleState: MutableState<Boolean>,
    private val episodePlayerSheetVisibleState: MutableState<Boolean>,
    private val subtitlesState: MutableState<List<SimbaSubtitlePayload>?>,
    private val preparingPlaybackState: MutableState<Boolean>,
    private val contentReviewItemsState: MutableState<List<SocialReview>?>,
    private val contentReviewsLoadingState: MutableState<Boolean>,
    private val contentReviewsErrorState: MutableState<String?>,
    private val contentReviewsHasMoreState: MutableState<Boolean>,
    private val contentReviewsPageState: MutableIntState,
    private val contentReviewsTabState: MutableState<String?>,
    private val contentReviewsTitleState: MutableState<String?>,
    private val contentTweetsState: MutableState<List<SocialTweet>?>,
    private val contentTweetsLoadingState: MutableState<Boolean>,
    private val contentTweetsHasMoreState: MutableState<Boolean>,
    private val contentTweetsPageState: MutableIntState,
    private val savedState: MutableState<List<SimbaSavedItem>?>,
    private val historyState: MutableState<List<SimbaHistoryItem>?>,
    private val watchedState: MutableState<List<SimbaWatchedItem>?>,
    private val watchedTabState: MutableIntState,
    private val playlistsState: MutableState<List<SimbaPlaylist>?>,
    private val selectedProfilePlaylistState: MutableState<SocialProfilePlaylist?>,
    private val playlistNameDialogOpenState: MutableState<Boolean>,
    private val playlistAddSheetOpenState: MutableState<Boolean>,
    private val pickerPostersState: MutableState<List<SimbaPoster>?>,
    private val pickerActorsState: MutableState<List<SimbaActor>?>,
    private val pickerSearchLoadingState: MutableState<Boolean>,
    private val selectedCollectionState: MutableState<SimbaCuratedLink?>,
    private val downloadModeState: MutableState<FilmDownloadMode?>,
    private val downloadDelayMinutesState: MutableIntState,
    private val downloadScheduleEnabledState: MutableState<Boolean>,
    private val downloadStartHourState: MutableIntState,
    private val downloadStopHourState: MutableIntState,
    private val downloadModeSheetVisibleState: MutableState<Boolean>,
    private val liveChannelsState: MutableState<List<SimbaChannel>?>,
    private val liveLoadingState: MutableState<Boolean>,
    private val liveErrorState: MutableState<String?>,
    private val serverRefreshingState: MutableState<Boolean>,
    private val paywallOpenState: MutableState<Boolean>,
    private val paywallMessageState: MutableState<String?>,
    private val subscriptionNoticeOpenState: MutableState<Boolean>,
    private val subscriptionNoticeMessageState: MutableState<String?>,
    private val promoBannersState: MutableState<List<SimbaPromoBanner>?>,
) {
    // Item index and offset to restore once the previous detail page is shown again.
    private var pendingDetailScroll: Pair<Int, Int>? = null

    // This is the write point for the visible screen. back() ends here with the popped history
    // entry, or with Home when the history is empty.
    private fun setScreen(value: FilmScreen) {
        screenState.value = value
    }

    private fun setSearchQuery(value: String?) {
        searchQueryState.value = value
    }

    private fun setSearchTab(value: SimbaSearchTab?) {
        searchTabState.value = value
    }

    private fun setSearchResults(value: List<SimbaPoster>?) {
        searchResultsState.value = value
    }

    private fun setSearchError(value: String?) {
        searchErrorState.value = value
    }

    private fun setSearchLoading(value: Boolean) {
        searchLoadingState.value = value
    }

    // Like most list setters here, this one takes a non-null list even though its holder is
    // nullable. It can replace the contents but never put the holder back to null; only the
    // setters that accept a nullable list, such as the search results, seasons, subtitles, reviews
    // and tweets setters, can do that.
    private fun setSearchRecents(value: List<String>) {
        searchRecentsState.value = value
    }

    private fun setSearchHasMore(value: Boolean) {
        searchHasMoreState.value = value
    }

    private fun setSearchLoadingMore(value: Boolean) {
        searchLoadingMoreState.value = value
    }

    private fun setWatchedTab(value: Int) {
        watchedTabState.intValue = value
    }

    private fun setWatched(value: List<SimbaWatchedItem>) {
        watchedState.value = value
    }

    private fun setPlaylists(value: List<SimbaPlaylist>) {
        playlistsState.value = value
    }

    private fun setSelectedProfilePlaylist(value: SocialProfilePlaylist?) {
        selectedProfilePlaylistState.value = value
    }

    private fun setContentReviewItems(value: List<SocialReview>?) {
        contentReviewItemsState.value = value
    }

    private fun setContentReviewsLoading(value: Boolean) {
        contentReviewsLoadingState.value = value
    }

    private fun setContentReviewsError(value: String?) {
        contentReviewsErrorState.value = value
    }

    private fun setContentReviewsHasMore(value: Boolean) {
        contentReviewsHasMoreState.value = value
    }

    // Page numbers and indices go through intValue on a MutableIntState, so the Int is stored
    // without boxing.
    private fun setContentReviewsPage(value: Int) {
        contentReviewsPageState.intValue = value
    }

    // The tab and title holders accept null, but these two setters take a non-null String, so
    // clearing them to null has to happen by a route other than these setters.
    private fun setContentReviewsTab(value: String) {
        contentReviewsTabState.value = value
    }

    private fun setContentReviewsTitle(value: String) {
        contentReviewsTitleState.value = value
    }

    private fun setContentTweets(value: List<SocialTweet>?) {
        contentTweetsState.value = value
    }

    private fun setContentTweetsLoading(value: Boolean) {
        contentTweetsLoadingState.value = value
    }

    private fun setContentTweetsHasMore(value: Boolean) {
        contentTweetsHasMoreState.value = value
    }

    private fun setContentTweetsPage(value: Int) {
        contentTweetsPageState.intValue = value
    }

    private fun setPlaylistAddSheetOpen(value: Boolean) {
        playlistAddSheetOpenState.value = value
    }

    private fun setHome(value: SimbaHome?) {
        homeState.value = value
    }

    private fun setSeasons(value: List<SimbaSeason>?) {
        seasonsState.value = value
    }

    private fun setDetailError(value: String?) {
        detailErrorState.value = value
    }

    private fun setDetailLoading(value: Boolean) {
        detailLoadingState.value = value
    }

    private fun setDetail(value: SimbaPoster?) {
        detailState.value = value
    }

    private fun setDetailRequestId(value: String?) {
        detailRequestIdState.value = value
    }

    private fun setPaywallOpen(value: Boolean) {
        paywallOpenState.value = value
    }

    private fun setPaywallMessage(value: String?) {
        paywallMessageState.value = value
    }

    private fun setSourceAction(value: FilmSourceAction?) {
        sourceActionState.value = value
    }

    // This setter and setPreparingPlayback are internal rather than private, so other code in this
    // module can write the subtitle and playback-preparing holders directly.
    internal fun setSubtitles(value: List<SimbaSubtitlePayload>?) {
        subtitlesState.value = value
    }

    internal fun setPreparingPlayback(value: Boolean) {
        preparingPlaybackState.value = value
    }

    private fun setDownloadMode(value: FilmDownloadMode?) {
        downloadModeState.value = value
    }

    private fun setDownloadScheduleEnabled(value: Boolean) {
        downloadScheduleEnabledState.value = value
    }

    private fun setDownloadDelayMinutes(value: Int) {
        downloadDelayMinutesState.intValue = value
    }

    private fun setDownloadStartHour(value: Int) {
        downloadStartHourState.intValue = value
    }

    private fun setDownloadStopHour(value: Int) {
        downloadStopHourState.intValue = value
    }

    private fun setDownloadModeSheetVisible(value: Boolean) {
        downloadModeSheetVisibleState.value = value
    }

    private fun setSourceSheetVisible(value: Boolean) {
        sourceSheetVisibleState.value = value
    }

    private fun setExternalSheetVisible(value: Boolean) {
        externalSheetVisibleState.value = value
    }

    private fun setEpisodePlayerSheetVisible(value: Boolean) {
        episodePlayerSheetVisibleState.value = value
    }

    private fun setRelated(value: List<SimbaPoster>) {
        relatedState.value = value
    }

    private fun setLiveChannels(value: List<SimbaChannel>) {
        liveChannelsState.value = value
    }

    // The key is stored exactly as given; nothing here increments it. Writing a value equal to the
    // current one is not seen as a change by the snapshot system, so a caller that wants the keyed
    // UI to reset must pass a different number, for example current plus one.
    private fun setDetailResetKey(value: Int) {
        detailResetKeyState.intValue = value
    }

    private fun setSearchResetKey(value: Int) {
        searchResetKeyState.intValue = value
    }

    private fun setSelectedCollection(value: SimbaCuratedLink?) {
        selectedCollectionState.value = value
    }

    private fun setContinueWatching(value: List<SimbaHistoryItem>) {
        continueWatchingState.value = value
    }

    private fun setCountries(value: List<SimbaCountry>) {
        countriesState.value = value
    }

    private fun setDescriptionExpanded(value: Boolean) {
        descriptionExpandedState.value = value
    }

    private fun setGenres(value: List<SimbaGenre>) {
        genresState.value = value
    }

    private fun setHistory(value: List<SimbaHistoryItem>) {
        historyState.value = value
    }

    private fun setHomeError(value: String?) {
        homeErrorState.value = value
    }

    private fun setHomeHeroPosters(value: List<SimbaPoster>) {
        homeHeroPostersState.value = value
    }

    private fun setHomeLoading(value: Boolean) {
        homeLoadingState.value = value
    }

    private fun setKoreanSeries(value: List<SimbaPoster>) {
        koreanSeriesState.value = value
    }

    private fun setLiveError(value: String?) {
        liveErrorState.value = value
    }

    private fun setLiveLoading(value: Boolean) {
        liveLoadingState.value = value
    }

    private fun setPickerActors(value: List<SimbaActor>) {
        pickerActorsState.value = value
    }

    private fun setPickerPosters(value: List<SimbaPoster>) {
        pickerPostersState.value = value
    }

    private fun setPickerSearchLoading(value: Boolean) {
        pickerSearchLoadingState.value = value
    }

    private fun setPlaylistNameDialogOpen(value: Boolean) {
        playlistNameDialogOpenState.value = value
    }

    private fun setProfileEditRequested(value: Boolean) {
        profileEditRequestedState.value = value
    }

    private fun setProfileTasteDone(value: Boolean) {
        profileTasteDoneState.value = value
    }

    private fun setPromoBanners(value: List<SimbaPromoBanner>) {
        promoBannersState.value = value
    }

    private fun setSaved(value: List<SimbaSavedItem>) {
        savedState.value = value
    }

    private fun setSearchTrending(value: List<String>) {
        searchTrendingState.value = value
    }

    private fun setSelectedEpisodeIndex(value: Int) {
        selectedEpisodeIndexState.intValue = value
    }

    private fun setSelectedSeasonIndex(value: Int) {
        selectedSeasonIndexState.intValue = value
    }

    private fun setServerRefreshing(value: Boolean) {
        serverRefreshingState.value = value
    }

    private fun setSubscriptionNoticeMessage(value: String?) {
        subscriptionNoticeMessageState.value = value
    }

    private fun setSubscriptionNoticeOpen(value: Boolean) {
        subscriptionNoticeOpenState.value = value
    }

    private fun setSupportOpen(value: Boolean) {
        supportOpenState.value = value
    }

    private fun setTurkishSeries(value: List<SimbaPoster>) {
        turkishSeriesState.value = value
    }

    private fun setWatchedResetKey(value: Int) {
        watchedResetKeyState.intValue = value
    }

    // The method does nothing when no detail poster is loaded. Otherwise the order is: write to
    // prefs, refresh local lists, schedule the sync, close the add sheet, and toast. The sheet
    // closes and the sync is scheduled whether or not the poster was newly added.
    fun addCurrentToPlaylist(playlistId: String) {
        val detail = detail ?: return
        val added = prefs.addToPlaylist(playlistId, detail)
        refreshLocal()
        social.scheduleLibrarySync()
        setPlaylistAddSheetOpen(false)
        // The Boolean from prefs.addToPlaylist only chooses which of the two fixed messages is
        // shown.
        toast(
            if (added) "\u0628\u0647 \u067e\u0644\u06cc\u200c\u0644\u06cc\u0633\u062a \u0627\u0636\u0627\u0641\u0647 \u0634\u062f."
            else "\u0627\u06cc\u0646 \u0639\u0646\u0648\u0627\u0646 \u0642\u0628\u0644\u0627\u064b \u062f\u0631 \u067e\u0644\u06cc\u200c\u0644\u06cc\u0633\u062a \u0628\u0648\u062f."
        )
    }

    // Every poster currently known to the controller, once per id, as catalog entries.
    fun aiCatalog(): List<SocialCatalogItem> {
        // The collection order decides which copy survives deduplication, because distinctBy keeps
        // the first poster seen for each id. Genre rows come first, then the home posters, the
        // related list and finally the detail poster. If id "7" appears in a genre row and is also
        // the open detail, the genre row's copy is the one exported.
        val posters = buildList<SimbaPoster> {
            for (genre in home?.genres ?: emptyList()) {
                addAll(genre.posters ?: emptyList())
            }
            addAll(home?.posters ?: emptyList())
            addAll(related)
            detail?.let { add(it) }
        }
        // All posters with a null id share one distinctBy key, so only the first of them passes
        // deduplication, and mapNotNull then drops that one too. Every item returned therefore has
        // a non-null, unique id.
        return posters.distinctBy { it.id }.mapNotNull { poster ->
            val id = poster.id ?: return@mapNotNull null
            // Missing title and year become empty strings, and the kind is fixed to "serie" or
            // "movie" from isSeries. Genres with a null title are skipped, and the remaining
            // titles are joined with the separator string. A poster with no genres gets an empty
            // genre field.
            SocialCatalogItem(
                id,
                poster.title ?: "",
                if (poster.isSeries) "serie" else "movie",
                poster.year ?: "",
                (poster.genres ?: emptyList()).mapNotNull { it.title }.joinToString("\u060c "),
            )
        }
    }

    // The target is cleared before the coroutine starts, so a second call made before the scroll
    // runs finds null and does nothing. scrollToItem is a suspend function, which is why it runs
    // inside scope. For a stored pair (3, 120), the list jumps to item 3, shifted by 120 pixels.
    fun applyPendingDetailScroll() {
        val target = pendingDetailScroll ?: return
        pendingDetailScroll = null
        scope.launch {
            detailListState.scrollToItem(target.first, target.second)
        }
    }

    // Each screen first clears its own state, and most then fall through to popping screenHistory.
    // Only two cases return early and leave the screen as it is: Detail with a non-empty
    // detailTrail, and Collections with a collection selected.
    fun back() {
        when (screen) {
            FilmScreen.Detail -> {
                // The current poster, its error and all three playback-related sheets are cleared
                // before deciding where to go, so none of them carries over to the previous page
                // or screen.
                setDetail(null)
                setDetailError(null)
                setSourceSheetVisible(false)
                setExternalSheetVisible(false)
                setEpisodePlayerSheetVisible(false)
                // When there is an earlier detail page on the trail, one screenHistory entry is
                // dropped as well and the method returns before setScreen, so the screen stays
                // Detail while the earlier id is loaded with addToTrail set to false.
                val entry = detailTrail.removeLastOrNull()
                if (entry != null) {
                    screenHistory.removeLastOrNull()
                    loadDetail(entry.id, addToTrail = false)
                    // The scroll target is only recorded here; it takes effect when
                    // applyPendingDetailScroll is called. If the trail is empty, the detail branch
                    // falls through to the history pop instead.
                    pendingDetailScroll = Pair(entry.index, entry.offset)
                    return
                }
            }
            // Leaving Comments clears the reply target, then falls through to the normal history
            // pop.
            FilmScreen.Comments -> social.updateReplyTo(null)
            // Collections has two levels: with a collection selected, back only returns to the
            // collection list and keeps the screen. With nothing selected, it leaves the screen
            // through the history pop.
            FilmScreen.Collections -> {
                if (selectedCollection != null) {
                    setSelectedCollection(null)
                    setCollectionItems(emptyList())
                    return
                }
            }
            // The selection is cleared and the method falls through to the history pop. The
            // profile playlist case below follows the same pattern.
            FilmScreen.PlaylistDetail -> setSelectedPlaylist(null)
            FilmScreen.ProfilePlaylist -> setSelectedProfilePlaylist(null)
            else -> {}
        }
        // An empty history falls back to Home, so back() always ends on some screen, even when
        // nothing was recorded.
        setScreen(screenHistory.removeLastOrNull() ?: FilmScreen.Home)
    }

    // This performs the same reset as back()'s collection branch and also clears the collections
    // error, but it never changes the screen or touches screenHistory.
    fun backToCollections() {
        setSelectedCollection(null)
        setCollectionItems(emptyList())
        setCollectionsError(null)
    }

    // Only Home counts as the root, regardless of what screenHistory holds: on Home this returns
    // false even if history entries remain. On any other screen back() has somewhere to go,
    // because an empty history falls back to Home.
    fun canGoBack(): Boolean {
        return screen != FilmScreen.Home
    }
}
