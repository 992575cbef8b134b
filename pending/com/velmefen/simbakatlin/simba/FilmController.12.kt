/*
 * Drives the film section: it turns user input, banner taps, slides and permission callbacks into
 * repository loads, screen changes and playback or download steps, all launched on the given
 * coroutine scope. Screen state is held in class properties that these handlers set before calling
 * navigate or a loader, and coroutines check that state again when they finish. Typed search and
 * actor search are debounced by cancelling the previous job. Some flows, such as a
 * storage-permission request or a chosen external player, keep their inputs in pending fields
 * until a later callback uses and clears them.
 */
package com.velmefen.simbakatlin.simba

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.velmefen.simbakatlin.simba.data.SimbaCountry
import com.velmefen.simbakatlin.simba.data.SimbaEpisode
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import com.velmefen.simbakatlin.simba.data.SimbaGenre
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSlide
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class FilmController(
    internal val context: Context,
    internal val repo: SimbaRepository,
    private val social: FilmSocialController,
    private val scope: CoroutineScope,
    private val onLogout: () -> Unit,
    internal val toast: (String) -> Unit
) {
    /**
     * Debounce jobs: each new keystroke cancels the pending one, so only the last query within the
     * delay is searched.
     */
    private var searchJob: Job? = null
    private var actorsJob: Job? = null
    /**
     * These three hold the download that waits for the storage-permission answer and are cleared
     * in onStoragePermissionResult.
     */
    private var pendingStoragePoster: SimbaPoster? = null
    private var pendingStorageSource: SimbaSource? = null
    private var pendingStorageEpisode: SimbaEpisode? = null
    /**
     * Package picked for an external player, used once by the External branch of onSourceSelected.
     */
    private var pendingExternalPackage: String? = null
    private var episodePlayerTarget: SimbaEpisode? = null
    /**
     * Screen that was showing before a sub-screen opened, recorded before navigate replaces it.
     */
    private var subScreenFrom: FilmScreen? = null

    /**
     * Last search page appended to searchResults; a short query resets it to 1, so the next
     * loadMoreSearch asks for page 2.
     */
    private var searchPage: Int = 0
    fun loadMoreSearch() {
        // Stops overlapping page loads and stops paging after the end or an error.
        if (searchLoading || searchLoadingMore || !searchHasMore) return
        val query = searchQuery.trim()
        if (query.length < 2) return
        searchLoadingMore = true
        // Tab is captured so the result can be checked against the tab that is current when the
        // response arrives.
        val tab = searchTab
        scope.launch {
            try {
                val nextPage = searchPage + 1
                val page = repo.search(query, tab == SimbaSearchTab.English, nextPage)
                // A page for a query or tab that is no longer current is dropped.
                if (searchQuery.trim() != query || searchTab != tab) return@launch
                // keep only posters that are not listed yet
                val fresh = page.items.filter { item -> searchResults.none { it.id == item.id } }
                // Example: listed ids 1,2,3 and a page returning 3,4 appends only 4.
                searchResults = searchResults + fresh
                searchPage = nextPage
                // A page made only of duplicates ends paging even if the server reports more, so
                // repeated pages cannot loop.
                searchHasMore = page.hasMore && fresh.isNotEmpty()
            } catch (e: Exception) {
                // A failure stops paging only for the search that is still current.
                if (searchQuery.trim() == query && searchTab == tab) searchHasMore = false
            } finally {
                // Runs also when a stale page returns early, so the loading flag never stays set.
                searchLoadingMore = false
            }
        }
    }
    fun logoutAccount() { onLogout() }
    /**
     * The actors list reloads from the first page 450 ms after the last change.
     */
    fun onActorsQueryChanged(value: String) { actorsQuery = value; actorsJob?.cancel(); actorsJob = scope.launch { delay(450); loadActors(true, value) } }
    fun onBannerAction(banner: SocialBanner) {
        // Action types not listed here do nothing.
        when (banner.actionType) {
            "stories" -> social.openStoryViewer(0)
            "ai" -> social.openAi()
            "subscribe" -> if (subscribed) toast("اشتراک شما فعال است.") else subscribeFromPaywall()
            "downloads" -> openDownloads()
            "url" -> {
                val url = banner.actionValue.orEmpty()
                // Only http and https links are opened; the new-task flag lets an activity start
                // from a Context that is not an Activity, and failure shows a toast.
                if (url.startsWith("https://") || url.startsWith("http://")) runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { toast("مرورگر باز نشد.") }
            }
            "film" -> {
                // action value has the form "id|type"
                val parts = banner.actionValue.orEmpty().split("|", limit = 2)
                // With limit 2, "42|serie" gives id "42" and kind "serie", "42" gives kind
                // "movie", and "a|b|c" gives kind "b|c".
                val id = parts.getOrNull(0).orEmpty()
                val kind = parts.getOrNull(1).orEmpty().ifBlank { "movie" }
                if (id.isNotBlank()) openDetail(id, kind)
            }
        }
    }
    fun onResume() { refreshLocal(); social.onResume() }
    fun onSearchQueryChanged(value: String) {
        searchQuery = value; searchJob?.cancel()
        // Queries under two trimmed characters clear all results and flags instead of searching.
        if (value.trim().length < 2) { searchResults = emptyList(); searchLoading = false; searchLoadingMore = false; searchError = null; searchHasMore = false; searchPage = 1; return }
        // The tab is read when the debounce starts, not when it fires.
        searchJob = scope.launch { delay(550); performSearch(value, searchTab) }
    }
    fun onSimbaSlide(slide: SimbaSlide) {
        when (slide.type) {
            "2" -> {
                // The category title is preferred, and the slide title is used only when there is
                // no category.
                val query = slide.category?.title ?: slide.title.orEmpty()
                if (query.isNotBlank()) openSearchWithQuery(query)
            }
            "5" -> slide.genre?.let(::openBrowseGenre)
            "4" -> slide.poster?.let { p ->
                p.id?.takeIf { it.isNotBlank() }?.let { id -> openDetail(id, p.type.orEmpty().ifBlank { "movie" }, p.title) }
            }
            "3" -> slide.channel?.let(::playLive)
            "1" -> slide.url?.takeIf { it.startsWith("http://") || it.startsWith("https://") }?.let { url ->
                runCatching {
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }.onFailure { toast("مرورگر باز نشد.") }
            }
            else -> slide.url?.takeIf { it.startsWith("http://") || it.startsWith("https://") }?.let { url ->
                runCatching {
                    // Unlike type "1", a failure to open the link here is ignored without a toast.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }
    fun onSourceSelected(source: SimbaSource) {
        // Without an open detail poster the selection is ignored and the sheet stays visible.
        val poster = detail ?: return
        sourceSheetVisible = false
        when (sourceAction) {
            FilmSourceAction.Download -> executeDownload(source)
            FilmSourceAction.External -> {
                // The package is cleared before use, so a later External selection without a new
                // choice passes null.
                val packageName = pendingExternalPackage
                pendingExternalPackage = null
                openExternal(source, packageName, episodePlayerTarget)
            }
            // The player is set up only inside the callback that requestAccess receives for
            // "play".
            FilmSourceAction.Play -> requestAccess(poster, "play") {
                playerTemporarilyAvailable = false
                player = SimbaPlaybackTarget(source.inWatchExtract(poster), poster.title.orEmpty(), poster, null, poster.subtitleUrl)
                playerClosing = false
                navigate(FilmScreen.Player)
            }
        }
    }
    fun onStoragePermissionResult(granted: Boolean) {
        val poster = pendingStoragePoster
        val source = pendingStorageSource
        val episode = pendingStorageEpisode
        // Clearing the pending fields before acting means a repeated callback does nothing.
        pendingStoragePoster = null; pendingStorageSource = null; pendingStorageEpisode = null
        // A denial with no pending poster is silent.
        if (granted && poster != null && source != null) enqueueDownloadNow(poster, source, episode)
        else if (!granted && poster != null) toast("بدون اجازه حافظه، دانلود ذخیره نمی\u200cشود.")
    }
    fun onTabSelected() {
        refreshLocal()
        // Home loads only when it is not loaded and not already loading.
        if (home == null && !homeLoading) loadHome()
        social.onTabSelected()
    }
    fun openActorRanking() { social.loadActorRankings(); navigate(FilmScreen.ActorRanking) }
    /**
     * Query is reset and the list reloaded from the start on every open.
     */
    fun openActors() { subScreenFrom = screen; navigate(FilmScreen.Actors); actorsQuery = ""; loadActors(true) }
    fun openBrowse(kind: String, title: String, genreId: String = "0", countryId: String = "0",
                   order: String = SimbaFilmOrder.Views.value, showGenreFilters: Boolean = false) {
        subScreenFrom = screen
        browseKind = kind; browseTitle = title; browseGenreId = genreId
        browseCountryId = countryId; browseOrder = order; browseShowGenreFilters = showGenreFilters
        // Filters are stored before loadBrowse so the first load uses them; genres are fetched
        // lazily, and countries only for the mixed kind.
        navigate(FilmScreen.Browse); loadBrowse(true)
        if (genres.isEmpty()) loadGenres()
        if (countries.isEmpty() && kind == "mixed") loadCountries()
    }
    fun openBrowseAll(order: String, title: String) = openBrowse("mixed", title, "0", "0", order, false)
    fun openBrowseCountry(country: SimbaCountry) {
        openBrowse(kind = "mixed", title = country.title ?: "کشور", countryId = country.id ?: "0", showGenreFilters = false)
    }
    fun openBrowseGenre(genre: SimbaGenre) {
        val id = genre.id.orEmpty(); val title = genre.title.orEmpty()
        when {
            // For id "0" the first title check wins, so a title holding both words opens the
            // series browse.
            id == "0" && title.contains("سریال") -> openBrowse(kind = "serie", title = title, genreId = "0", order = SimbaFilmOrder.Views.value, showGenreFilters = false)
            id == "0" && title.contains("فیلم") -> openBrowse(kind = "movie", title = title, genreId = "0", order = SimbaFilmOrder.Views.value, showGenreFilters = false)
            id == "0" -> openBrowseAll(SimbaFilmOrder.Views.value, title.ifBlank { "همه فیلم و سریال" })
            id == "-1" -> openBrowseAll(SimbaFilmOrder.Rating.value, title.ifBlank { "همه فیلم و سریال" })
            id == "-2" -> openBrowseAll(SimbaFilmOrder.Created.value, title.ifBlank { "همه فیلم و سریال" })
            else -> openBrowse(kind = "mixed", title = title.ifBlank { "ژانر" }, genreId = id.ifBlank { "0" }, showGenreFilters = false)
        }
    }
    fun openCategories(tab: Int) {
        // Tab is clamped, so 5 becomes 1 and -3 becomes 0.
        categoriesTab = tab.coerceIn(0, 1); subScreenFrom = screen; navigate(FilmScreen.Categories)
        if (genres.isEmpty()) loadGenres(); if (countries.isEmpty()) loadCountries()
    }
    /**
     * Any earlier collection selection is dropped on each open.
     */
    fun openCollections() { subScreenFrom = screen; navigate(FilmScreen.Collections); selectedCollection = null; loadCollectionLinks() }
    fun openComments() {
        val poster = detail ?: return; val id = poster.id ?: return
        social.openComments(if (poster.isSeries) "serie" else "movie", id)
        // The key gets a new value on every open, even for the same poster.
        commentsResetKey += 1; navigate(FilmScreen.Comments)
    }
}
