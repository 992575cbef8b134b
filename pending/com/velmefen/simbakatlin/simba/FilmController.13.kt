/*
 * Implements the screen controller's open actions, which move between screens, remember where to
 * return and start the loads each destination needs. Most actions store the current screen in one
 * of the origin fields (subScreenFrom, detailFrom, profileFrom) before calling navigate. They then
 * start loads on the social controller, the repository or local prefs. Opening a detail from
 * another detail pushes the previous one, with its scroll position, onto detailTrail and
 * screenHistory, and openHome clears both stacks. Asynchronous work runs in the injected scope.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.lazy.LazyListState
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaPromoBanner
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// FilmController, a screen controller. The open-screen actions below mostly record
// the current screen, navigate to a destination and load the data that the
// destination needs.
//
// Members used here that are declared elsewhere in the class:
//   private fun cleanTrendingTerms(list: List<String>): List<String>
//   private fun navigate(screen: FilmScreen)
//   private fun performSearch(query: String, tab: SimbaSearchTab)
//   private fun requestAccess(poster: SimbaPoster, action: String, onGranted: () -> Unit)
//   private fun setContentReviewItems(list: List<SocialReview>)
//   private fun setContentReviewsError(message: String?)
//   private fun setContentReviewsTab(tab: String)
//   private fun setExternalSheetVisible(visible: Boolean)
//   private fun setPickerActors(list: List<SimbaActor>)
//   private fun setPickerSearchLoading(loading: Boolean)
//   private fun setSearchTrending(list: List<String>)
//   fun loadDetail, loadHome, openBrowse (called with default arguments)
//   fun refreshLocal()
//   fun loadLive()
//   fun currentSources(): List<SimbaSource>
//   fun loadContentReviews(Boolean)
//   val detail: SimbaPoster?
//   val detailRequestId: String?
//   val home: SimbaHome?
//   val homeLoading: Boolean
//   var screen: FilmScreen
//   val searchTab: SimbaSearchTab
//   val profilePlaylistGridState: LazyGridState
//   val tweetsListState: LazyListState
//   class DetailTrailEntry
class FilmController(
    private val context: Context,
    private val prefs: SimbaPrefs,
    private val isSubscribed: () -> Boolean,
    private val toast: (String) -> Unit,
    private val scope: CoroutineScope,
    private val repo: SimbaRepository,
    val social: FilmSocialController
) {
    /**
     * Stack of screens; openDetail pushes Detail here each time one detail replaces another, and
     * openHome empties it.
     */
    private val screenHistory = ArrayDeque<FilmScreen>()
    /**
     * Screen that was current when Detail was entered from a non-Detail screen; detail-to-detail
     * hops leave it unchanged.
     */
    private var detailFrom: FilmScreen? = null
    /**
     * One entry per replaced detail, holding its request id, first visible item index and scroll
     * offset.
     */
    private val detailTrail = ArrayDeque<DetailTrailEntry>()
    /**
     * Screen that was current when most sub-screens were opened; each open action overwrites it.
     */
    private var subScreenFrom: FilmScreen? = null
    /**
     * Set only when Profile is entered from another screen, so profile-to-profile hops keep the
     * first origin.
     */
    private var profileFrom: FilmScreen? = null
    /**
     * openDetail reads this list state to record the scroll position of the detail being replaced.
     */
    private val detailListState = LazyListState()
    /**
     * Genre filter passed to openBrowse by openFreshTitles; starts null here.
     */
    private var freshGenreId: String? = null

    /**
     * Genre filters for the Turkish and Korean series browse actions; both start null here.
     */
    private var turkishGenreId: String? = null
    private var koreanGenreId: String? = null
    /**
     * openContentReviews keeps this as either "serie" or "movie".
     */
    private var contentReviewsKind: String = "movie"
    private var contentReviewsId: String = ""
    /**
     * Cleared each time the external-player sheet is opened.
     */
    private var pendingExternalPackage: String? = null

    /**
     * The load starts before navigating, unlike openDevices, which navigates first.
     */
    fun openCommunitySuggestions() {
        social.loadCommunityAll()
        navigate(FilmScreen.CommunitySuggestions)
    }

    fun openContentRanking() {
        social.loadContentRankings()
        navigate(FilmScreen.ContentRanking)
    }

    fun openContentReviews(kind: String, contentId: String, title: String) {
        // A blank id returns before any state changes, so the current screen stays as it is.
        if (contentId.isBlank()) return
        // Any kind other than "serie" is treated as a movie, so "tv" becomes "movie".
        contentReviewsKind = if (kind == "serie") "serie" else "movie"
        contentReviewsId = contentId
        setContentReviewsTitle(title)
        // Resets tab, items, tweets and error so the previous content's reviews are not shown
        // before the new load finishes.
        setContentReviewsTab("reviews")
        setContentReviewItems(emptyList())
        setContentTweets(emptyList())
        setContentReviewsError(null)
        subScreenFrom = screen
        navigate(FilmScreen.ContentReviews)
        loadContentReviews(true)
    }

    fun openDetail(id: String, kind: String, salon: String?) {
        // Example: on Detail showing A, opening B pushes (A, index, offset) and Detail; opening A
        // again pushes nothing but still reloads. From Home, detailFrom becomes Home.
        if (screen == FilmScreen.Detail) {
            if (detailRequestId != null && detailRequestId != id) {
                detailTrail.addLast(DetailTrailEntry(detailRequestId!!, detailListState.firstVisibleItemIndex, detailListState.firstVisibleItemScrollOffset))
                screenHistory.addLast(FilmScreen.Detail)
            }
        } else {
            detailFrom = screen
            navigate(FilmScreen.Detail)
        }
        // Runs in every branch, including a re-open of the same id.
        loadDetail(id, salon)
    }

    fun openDevices() {
        navigate(FilmScreen.Devices)
        social.loadDevices()
    }

    fun openDownloadSettings() { subScreenFrom = screen; navigate(FilmScreen.DownloadSettings) }
    fun openDownloads() { subScreenFrom = screen; navigate(FilmScreen.Downloads) }

    fun openDuelsScreen() {
        subScreenFrom = screen
        navigate(FilmScreen.Duels)
        social.loadDuel()
    }

    fun openExternal(
        source: SimbaSource,
        packageHint: String?,
        episode: SimbaEpisode?
    ) {
        // Does nothing unless a detail is loaded; the sheet is hidden before the subscription
        // check.
        val current = detail ?: return
        setExternalSheetVisible(false)
        // Non-subscribers see the paywall, and requestAccess is never reached.
        if (!isSubscribed()) {
            setPaywallMessage("پخش با VLC، KMPlayer، MX Player و GOM Player فقط با اشتراک فعال سیمبا امکان‌پذیر است. پخش داخلی رایگان است.")
            setPaywallOpen(true)
            return
        }
        // The player is launched only from the callback that requestAccess is given for the "play"
        // action on the current poster.
        requestAccess(current, "play") {
            SimbaExternalPlayer.open(
                context = context,
                detail = current,
                episode = episode,
                source = source,
                packageHint = packageHint,
                onFallback = { event ->
                    toast(
                        when (event) {
                            SimbaExternalOpenEvent.TITLE_COPIED ->
                                "عنوان فیلم کپی شد و VLC باز شد؛ سرچ را در پخش‌کننده استفاده کنید."
                            SimbaExternalOpenEvent.STORE_OPENED ->
                                "پخش‌کننده پیدا نشد؛ صفحهٔ نصب باز شد."
                            SimbaExternalOpenEvent.BROWSER_OPENED ->
                                "پخش‌کننده و فروشگاه پیدا نشدند؛ پخش در مرورگر باز شد."
                            SimbaExternalOpenEvent.NO_APP ->
                                "پخش‌کننده‌ای پیدا نشد."
                            else -> "لینک پخش باز نشد."
                        }
                    )
                }
            )
        }
    }

    fun openExternalSheet() {
        // The sheet opens only when a detail is loaded and currentSources is non-empty.
        if (detail == null) return
        if (currentSources().isEmpty()) {
            toast("سورسی برای پخش خارجی موجود نیست.")
            return
        }
        pendingExternalPackage = null
        setExternalSheetVisible(true)
    }

    fun openFreshTitles() {
        // The fresh, Korean and Turkish actions all use Created order and flag=false; they differ
        // in type, title and genre id.
        openBrowse("mixed", "تازه‌های باحال", freshGenreId, order = SimbaFilmOrder.Created.value, flag = false)
    }

    fun openHistory() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.History) }

    /**
     * Sets screen directly instead of calling navigate, after emptying both history stacks.
     */
    fun openHome() {
        screenHistory.clear()
        detailTrail.clear()
        screen = FilmScreen.Home
        refreshLocal()
        // Loads home only if nothing is cached and no load is running, which avoids starting a
        // duplicate request.
        if (home == null && !homeLoading) loadHome()
        social.loadHomeExtras()
        social.loadHomeCommunity(true)
    }

    fun openKoreanSeries() {
        openBrowse("serie", "سریال‌های کره‌ای", koreanGenreId, order = SimbaFilmOrder.Created.value, flag = false)
    }

    fun openLive() { subScreenFrom = screen; navigate(FilmScreen.Live); loadLive() }
    fun openMenu() { subScreenFrom = screen; navigate(FilmScreen.Menu); refreshLocal() }

    fun openMyProfile() {
        // Navigation happens only when loadMyProfile delivers a user, which goes through
        // openUserProfile with that user's id.
        social.loadMyProfile { user -> openUserProfile(user.id) }
    }

    fun openPlaylist(id: String) {
        // An id unknown to prefs leaves both selection and screen unchanged.
        val playlist = prefs.playlist(id) ?: return
        setSelectedPlaylist(playlist)
        navigate(FilmScreen.PlaylistDetail)
    }

    fun openPlaylists() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Playlists) }

    fun openProfilePlaylist(playlist: SocialProfilePlaylist) {
        setSelectedProfilePlaylist(playlist)
        subScreenFrom = screen
        navigate(FilmScreen.ProfilePlaylist)
        // scrollToItem is a suspend call, so the grid is reset to the top inside a coroutine.
        scope.launch { profilePlaylistGridState.scrollToItem(0) }
    }

    fun openPromoBanner(banner: SimbaPromoBanner) {
        // A null link becomes empty and, like any non-http(s) link, opens nothing.
        val link = banner.link.orEmpty()
        if (link.startsWith("http://") || link.startsWith("https://")) {
            runCatching {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity context;
                // runCatching turns a launch failure into a toast.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }.onFailure { toast("مرورگر باز نشد.") }
        }
    }

    fun openPublicListScreen(id: String) {
        if (id.isBlank()) return
        subScreenFrom = screen
        navigate(FilmScreen.PublicList)
        social.openPublicList(id)
    }

    fun openPublicListsScreen() {
        subScreenFrom = screen
        navigate(FilmScreen.PublicLists)
        social.loadPublicLists()
    }

    fun openRanking() {
        subScreenFrom = screen
        navigate(FilmScreen.Ranking)
        social.loadWatchLeaderboard("all")
    }

    fun openRecommendedUsers() {
        social.loadRecommendedAll()
        navigate(FilmScreen.RecommendedUsers)
    }

    fun openSaved() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Saved) }

    fun openSearch(query: String) {
        subScreenFrom = screen
        navigate(FilmScreen.Search)
        // Clears earlier results and error, and reloads recents from prefs, before any new search.
        setSearchQuery(query)
        setSearchResults(emptyList())
        setSearchError(null)
        setSearchRecents(prefs.searchRecents())
        scope.launch {
            // Trending terms come from the social hot searches first. The repository's trending
            // list is used only when the cleaned hot list is empty, and a failure there is
            // ignored.
            val hot = cleanTrendingTerms(social.fetchHotSearches())
            if (hot.isNotEmpty()) setSearchTrending(hot)
            else runCatching { repo.trending() }.onSuccess { setSearchTrending(cleanTrendingTerms(it)) }
        }
        // Searches only when the trimmed query has at least 2 characters; " a " has length 1 and
        // triggers no search, though performSearch receives the untrimmed text.
        if (query.trim().length >= 2) performSearch(query, searchTab)
    }

    fun openSearchWithQuery(query: String) {
        openSearch(query)
        // The query is logged after the search screen is set up.
        social.logSearch(query)
    }

    fun openSocialSettings() {
        subScreenFrom = screen
        social.openSettings()
        navigate(FilmScreen.SocialSettings)
    }

    fun openSourceSheet(action: FilmSourceAction) {
        setSourceAction(action)
        setSourceSheetVisible(true)
    }

    fun openSupport() { setSupportOpen(true) }

    fun openTopContentScreen(kind: String, period: String) {
        subScreenFrom = screen
        navigate(FilmScreen.TopContent)
        social.prepareTopContentAll(kind, period)
    }

    /** Opens the full list behind a trends section. */
    fun openTrendSection(scope: String, kind: String, period: String) {
        social.loadTrendAll(scope, kind, period)
        navigate(FilmScreen.TrendAll)
    }

    fun openTurkishSeries() {
        openBrowse("serie", "سریال‌های ترکی", turkishGenreId, order = SimbaFilmOrder.Created.value, flag = false)
    }

    fun openTweets() {
        // Reopening while already on Tweets keeps the original return screen, and the list still
        // reloads and scrolls to the top.
        if (screen != FilmScreen.Tweets) subScreenFrom = screen
        navigate(FilmScreen.Tweets)
        social.loadTweets(true)
        scope.launch { tweetsListState.scrollToItem(0) }
    }

    fun openUserProfile(userId: Long) {
        // Ids of zero or below are ignored.
        if (userId <= 0L) return
        if (screen != FilmScreen.Profile) profileFrom = screen
        social.openUserProfile(userId)
        navigate(FilmScreen.Profile)
    }

    fun openWatched() { subScreenFrom = screen; refreshLocal(); navigate(FilmScreen.Watched) }

    /**
     * Delegates to the download manager with the app context.
     */
    fun pauseDownload(id: String) { FilmDownloadManager.pause(context, id) }

    fun pickerSearchActors(query: String) {
        // Queries shorter than 2 characters after trimming clear the list without a request.
        val clean = query.trim()
        if (clean.length < 2) { setPickerActors(emptyList()); return }
        setPickerSearchLoading(true)
        scope.launch {
            // Keeps at most 20 actors; on failure the previous list stays, and the loading flag is
            // cleared in both cases.
            runCatching { repo.actors(1, clean) }.onSuccess { setPickerActors(it.take(20)) }
            setPickerSearchLoading(false)
        }
    }

}
