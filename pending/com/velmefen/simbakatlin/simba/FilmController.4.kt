/*
 * Holds the Compose state for a film app's browse, actors, collections, comments and search views,
 * and turns UI actions into coroutine work on one shared scope and repository. Every field is
 * lateinit, so it must be assigned before any method that reads it, or Kotlin throws
 * UninitializedPropertyAccessException. Searches bump a reset key and drop any reply that arrives
 * after a newer search. Play and download requests pass through requestAccess, which either
 * applies local login and subscription rules or asks the social backend, and only then runs the
 * caller's action. The companion helpers take the controller explicitly and forward to its private
 * methods.
 */
package com.velmefen.simbakatlin.simba

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaComment
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The state holders are shared with whatever composables read them, so each write below triggers
 * recomposition of those readers.
 */
class FilmController {
    private lateinit var scope: CoroutineScope
    internal lateinit var repo: SimbaRepository
    private lateinit var toast: (String) -> Unit
    /**
     * Page number of the current search; every new search resets it to 1.
     */
    private var searchPage: Int = 0
    private lateinit var social: FilmSocialController
    private lateinit var apiComments: MutableState<List<SimbaComment>>
    private lateinit var apiCommentsLoading: MutableState<Boolean>
    private lateinit var apiCommentsError: MutableState<String?>
    private lateinit var commentsResetKey: MutableIntState
    private lateinit var isLoggedIn: () -> Boolean
    private lateinit var isSubscribed: () -> Boolean
    /**
     * Stack of earlier screens; navigate pushes onto its end.
     */
    private lateinit var screenHistory: ArrayDeque<FilmScreen>
    private lateinit var browseResetKey: MutableIntState
    private lateinit var actorsResetKey: MutableIntState
    private lateinit var collectionsResetKey: MutableIntState
    private lateinit var categoriesTab: MutableIntState
    private lateinit var browseShowGenreFilters: MutableState<Boolean>
    private lateinit var browseKind: MutableState<String?>
    private lateinit var browseTitle: MutableState<String?>
    private lateinit var browseGenreId: MutableState<String?>
    private lateinit var browseCountryId: MutableState<String?>
    private lateinit var browseOrder: MutableState<String?>
    private lateinit var browseItems: MutableState<List<SimbaPoster>>
    private lateinit var browseLoading: MutableState<Boolean>
    private lateinit var browseLoadingMore: MutableState<Boolean>
    private lateinit var browseError: MutableState<String?>
    private lateinit var browseHasMore: MutableState<Boolean>
    private lateinit var actors: MutableState<List<SimbaActor>>
    private lateinit var actorsQuery: MutableState<String?>
    private lateinit var actorsLoading: MutableState<Boolean>
    private lateinit var actorsLoadingMore: MutableState<Boolean>
    private lateinit var actorsError: MutableState<String?>
    private lateinit var actorsHasMore: MutableState<Boolean>
    private lateinit var collectionsTab: MutableState<String?>
    private lateinit var collectionLinks: MutableState<List<SimbaCuratedLink>>
    private lateinit var collectionItems: MutableState<List<SimbaPoster>>
    private lateinit var collectionsLoading: MutableState<Boolean>
    private lateinit var collectionsLoadingMore: MutableState<Boolean>
    private lateinit var collectionsError: MutableState<String?>
    private lateinit var collectionsHasMore: MutableState<Boolean>

    /**
     * Fire and forget: the caller returns at once, and setGenres runs later on the scope only if
     * the request succeeds.
     */
    private fun loadGenres() {
        scope.launch {
            // A failed request leaves the current genres untouched.
            val result = runCatching { repo.genres() }
            result.onSuccess { setGenres(it) }
        }
    }

    /**
     * Each setter writes straight into its state holder with no checks; the internal ones are also
     * callable from elsewhere in the module.
     */
    private fun setActors(list: List<SimbaActor>) {
        actors.value = list
    }

    private fun setActorsError(error: String?) {
        actorsError.value = error
    }

    private fun setActorsHasMore(hasMore: Boolean) {
        actorsHasMore.value = hasMore
    }

    private fun setActorsLoading(loading: Boolean) {
        actorsLoading.value = loading
    }

    private fun setActorsLoadingMore(loading: Boolean) {
        actorsLoadingMore.value = loading
    }

    private fun setActorsQuery(query: String?) {
        actorsQuery.value = query
    }

    private fun setActorsResetKey(key: Int) {
        actorsResetKey.intValue = key
    }

    private fun setApiComments(list: List<SimbaComment>) {
        apiComments.value = list
    }

    private fun setApiCommentsError(error: String?) {
        apiCommentsError.value = error
    }

    private fun setApiCommentsLoading(loading: Boolean) {
        apiCommentsLoading.value = loading
    }

    private fun setBrowseCountryId(id: String?) {
        browseCountryId.value = id
    }

    internal fun setBrowseError(error: String?) {
        browseError.value = error
    }

    private fun setBrowseGenreId(id: String?) {
        browseGenreId.value = id
    }

    internal fun setBrowseHasMore(hasMore: Boolean) {
        browseHasMore.value = hasMore
    }

    internal fun setBrowseItems(list: List<SimbaPoster>) {
        browseItems.value = list
    }

    private fun setBrowseKind(kind: String?) {
        browseKind.value = kind
    }

    internal fun setBrowseLoading(loading: Boolean) {
        browseLoading.value = loading
    }

    private fun setBrowseLoadingMore(loading: Boolean) {
        browseLoadingMore.value = loading
    }

    private fun setBrowseOrder(order: String?) {
        browseOrder.value = order
    }

    private fun setBrowseResetKey(key: Int) {
        browseResetKey.intValue = key
    }

    private fun setBrowseShowGenreFilters(show: Boolean) {
        browseShowGenreFilters.value = show
    }

    private fun setBrowseTitle(title: String?) {
        browseTitle.value = title
    }

    private fun setCategoriesTab(tab: Int) {
        categoriesTab.intValue = tab
    }

    internal fun setCollectionItems(list: List<SimbaPoster>) {
        collectionItems.value = list
    }

    private fun setCollectionLinks(list: List<SimbaCuratedLink>) {
        collectionLinks.value = list
    }

    internal fun setCollectionsError(error: String?) {
        collectionsError.value = error
    }

    internal fun setCollectionsHasMore(hasMore: Boolean) {
        collectionsHasMore.value = hasMore
    }

    internal fun setCollectionsLoading(loading: Boolean) {
        collectionsLoading.value = loading
    }

    private fun setCollectionsLoadingMore(loading: Boolean) {
        collectionsLoadingMore.value = loading
    }

    private fun setCollectionsResetKey(key: Int) {
        collectionsResetKey.intValue = key
    }

    private fun setCollectionsTab(tab: String?) {
        collectionsTab.value = tab
    }

    private fun setCommentsResetKey(key: Int) {
        commentsResetKey.intValue = key
    }

    /**
     * Navigating to the screen already shown does nothing, so the history never gains an entry for
     * a no-op. From Home, navigate(Details) pushes Home; a second navigate(Details) is ignored.
     */
    private fun navigate(screen: FilmScreen) {
        if (getScreen() == screen) return
        screenHistory.addLast(element = getScreen())
        setScreen(screen = screen)
    }

    /**
     * Clears results, error and paging synchronously before the request, so the UI shows an empty
     * loading list at once.
     */
    private fun performSearch(query: String, tab: SimbaSearchTab) {
        setSearchLoading(loading = true)
        setSearchLoadingMore(loading = false)
        setSearchError(error = null)
        searchPage = 1
        setSearchResults(list = emptyList())
        setSearchHasMore(hasMore = false)
        // The incremented key marks this search as the latest. If the key goes from 4 to 5 here
        // and the user searches again, it becomes 6, and this request's reply, still holding 5, is
        // discarded.
        setSearchResetKey(key = (getSearchResetKey() + 1))
        val searchKey = getSearchResetKey()
        scope.launch {
            try {
                // Always fetches page 1; English mode is on only for the English tab.
                val page = repo.search(query = query, englishMode = tab == SimbaSearchTab.English, page = 1)
                if (searchKey != getSearchResetKey()) return@launch
                setSearchResults(list = page.items)
                setSearchHasMore(hasMore = page.hasMore)
                // Only queries with at least two characters after trimming are saved as recents:
                // "a " trims to "a" and is skipped. The saved value is the untrimmed query.
                if (query.trim().length >= 2) {
                    getPrefs().addSearch(value = query)
                    setSearchRecents(list = getPrefs().searchRecents())
                }
            } catch (error: Exception) {
                if (searchKey != getSearchResetKey()) return@launch
                // A failed search always ends with no results and no further pages. The finally
                // block below clears the loading flag on both paths while this is the latest search.
                setSearchError(error = error.message ?: "جستجو انجام نشد.")
                setSearchResults(list = emptyList())
                setSearchHasMore(hasMore = false)
            } finally {
                // A newer search owns the loading flag, so an outdated request leaves it alone.
                if (searchKey == getSearchResetKey()) setSearchLoading(loading = false)
            }
        }
    }

    /**
     * A null or blank URL stops here with a toast, before the preparing flag is set, so no spinner
     * is left on.
     */
    private fun prepareAndPlay(poster: SimbaPoster, source: SimbaSource) {
        val url = source.url
        if (url.isNullOrBlank()) {
            toast("لینک پخش معتبر نیست.")
            return
        }
        setPreparingPlayback(preparing = true)
        // The preparing flag is raised before launch so the UI reflects it while preparePlayback
        // runs.
        scope.launch { preparePlayback(poster = poster, source = source) }
    }

    /**
     * A poster without an id returns silently, so onAllowed never runs for it.
     */
    private fun requestAccess(poster: SimbaPoster, purpose: String, onAllowed: () -> Unit) {
        val key = poster.id ?: return
        val title = poster.title.orEmpty()
        // The kind string sent on is "serie" for series and "movie" otherwise.
        val kind = if (poster.isSeries) "serie" else "movie"
        requestAccessById(key, title, kind, purpose, onAllowed)
    }

    private fun requestAccessById(contentKey: String, title: String, kind: String, purpose: String, onAllowed: () -> Unit) {
        // Without the social backend, playback is always allowed and downloads need a login and a subscription.
        if (social.configured != true) {
            // Only the exact purpose "play" skips the checks; every other purpose is handled like
            // a download.
            if (purpose == "play") onAllowed.invoke()
            else if (isLoggedIn()) {
                if (isSubscribed()) onAllowed.invoke()
                else {
                    setPaywallMessage("دانلود «${title}» فقط با اشتراک فعال سیمبا امکان\u200cپذیر است. پخش آنلاین رایگان است.")
                    setPaywallOpen(true)
                }
            } else {
                setPaywallMessage("برای دانلود «${title}» ابتدا با حساب سیمبا وارد شو.")
                setPaywallOpen(true)
            }
            return
        }
        // With the backend configured, the decision is made remotely, and onAllowed runs inside
        // this coroutine rather than on the calling stack.
        scope.launch {
            val result = getSocial().verifyAccess(contentKey, kind, purpose)
            if (result.allowed) onAllowed.invoke()
            else {
                // A denial without a server message falls back to a generic text before the
                // paywall opens.
                setPaywallMessage(result.message ?: "دسترسی به این محتوا مجاز نیست.")
                setPaywallOpen(true)
            }
        }
    }

    /**
     * Returns the source unchanged when its URL is non-blank; otherwise shows a toast and returns
     * null, so callers must handle null as "do not proceed".
     */
    internal suspend fun secureSource(poster: SimbaPoster, source: SimbaSource, episode: SimbaEpisode?, purpose: String): SimbaSource? {
        if (!source.url.isNullOrBlank()) return source
        toast("لینک رسانه معتبر نیست.")
        return null
    }

    /**
     * Being inside the class, these helpers can reach the controller's private members through the
     * instance passed in.
     */
    companion object {
        private fun onSourceSelectedAction(controller: FilmController, poster: SimbaPoster, source: SimbaSource) {
            controller.prepareAndPlay(poster = poster, source = source)
        }

        private fun onExternalPlayAction(controller: FilmController, poster: SimbaPoster, episode: SimbaEpisode?, sheetSource: SimbaSource, sheetAction: String) {
            // The download runs on the controller's scope, so the action returns before it
            // finishes.
            controller.scope.launch { controller.downloadWithLiteApp(poster = poster, requestedEpisode = episode, sheetSource = sheetSource, sheetAction = sheetAction) }
        }

        private fun openMyProfileAction(controller: FilmController, userId: Long?) {
            // Only a positive id opens a profile; null or 0 is treated as signed out and shows a
            // toast.
            if (userId != null && userId > 0L) controller.openUserProfile(userId)
            else controller.toast("برای مشاهده پروفایل وارد حساب سیمبا شوید.")
        }

        /**
         * Choice order: a source already picked in the sheet wins, then a lone source is played
         * directly; with zero or several sources the sheet is opened in Play mode so the user
         * picks one.
         */
        private fun onPlayAction(sheetSource: SimbaSource?, controller: FilmController, poster: SimbaPoster, sources: List<SimbaSource>) {
            if (sheetSource != null) controller.prepareAndPlay(poster = poster, source = sheetSource)
            else if (sources.size == 1) controller.prepareAndPlay(poster = poster, source = sources.first())
            else {
                controller.setSourceAction(action = FilmSourceAction.Play)
                controller.setSourceSheetVisible(visible = true)
            }
        }
    }
}
