/*
 * Keeps the screen state for a film catalogue: search, browsing filters, details, playlists,
 * downloads, themes and the watched history. Observable fields are read by the UI, and many
 * setters also write the same value to SimbaPrefs so it lasts across sessions. Filter setters
 * return early when the value is unchanged; otherwise they trigger a reload. Actions that need an
 * account check isLoggedIn() and then call the matching host callback, while messages and
 * permission requests go back through the constructor lambdas.
 */
package com.velmefen.simbakatlin.simba

import A.U
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.data.SimbaSource
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialWatchParty
import theme.ThemeState

/**
 * The host supplies navigation, login and toast behaviour as lambdas; the optional ones default to
 * no-ops, and activeDownloadCount defaults to zero.
 */
class FilmController(
    private val context: Context,
    private val prefs: SimbaPrefs,
    private val isLoggedIn: () -> Boolean,
    private val requestLogin: () -> Unit,
    private val requestPurchaseLogin: () -> Unit,
    private val openSubscription: () -> Unit,
    private val requestAccount: () -> Unit,
    private val toast: (String) -> Unit,
    private val socialPartyLauncher: () -> Unit = {},
    private val onOpenSettings: () -> Unit = {},
    private val activeDownloadCount: () -> Int = { 0 },
    private val requestNotificationPermission: () -> Unit = {},
    private val requestStoragePermission: () -> Unit = {},
    private val onPlaybackStarted: () -> Unit = {},
    private val onPlaybackStopped: () -> Unit = {},
    private val onDownloadStarted: () -> Unit = {},
    private val onDownloadFinished: () -> Unit = {},
    private val onClose: () -> Unit = {}
) {
    data class DetailTrailEntry(
        val id: String,
        val index: Int,
        val offset: Int
    )

    // The early return skips a repeat search for the same tab. The search reruns only when the
    // trimmed query has at least two characters: " a " trims to "a", so the tab changes but no
    // search runs. The query is passed untrimmed here, whereas submitSearch passes the trimmed
    // one.
    fun updateSearchTab(tab: SimbaSearchTab) {
        if (searchTab == tab) return
        searchTab = tab
        if (searchQuery.trim().length >= 2) performSearch(searchQuery, tab)
    }

    // partyCode and partyHost are assigned only in startPartyPlayback, just before play() is
    // called.
    private var partyCode: String? = null
    private var partyHost = false
    // When this is non-null, selectDownloadMode downloads it directly instead of reopening the
    // source sheet.
    var pendingDownloadSource: SimbaSource? = null

    var freshSeries by mutableStateOf<List<SimbaPoster>>(emptyList())
    var freshPosters by mutableStateOf<List<SimbaPoster>>(emptyList())
    var selectedPlaylist by mutableStateOf<SimbaPlaylist?>(null)

    private val social: FilmSocialController
    // A snapshot state map, so a count written by setPublicListVisibleCount recomposes any reader
    // keyed by that list id.
    private val publicListVisibleCounts = mutableStateMapOf<String, Int>()
    // A plain map with one entry per scope; writes here are not observed by Compose.
    private val trendGridStates = mutableMapOf<String, U>()

    // Latest watched entry per series, newest first.
    fun watchedSeriesItems(): List<SimbaWatchedItem> =
        watched.filter { it.kind == "serie" }.groupBy { it.contentId }.values
            .mapNotNull { grouped -> grouped.maxByOrNull { it.watchedAt } }
            .sortedByDescending { it.watchedAt }

    // distinctBy keeps the first movie entry per contentId in the list's own order, unlike the
    // series view, which picks the latest watchedAt.
    fun watchedMovieItems(): List<SimbaWatchedItem> =
        watched.filter { it.kind == "movie" }.distinctBy { it.contentId }

    // Rewatches count once and entries without an episodeId are skipped. For example, entries ep1,
    // ep1, ep2 and null give 2.
    fun watchedEpisodeCount(contentId: String): Int =
        watched.filter { it.contentId == contentId && it.episodeId != null }
            .distinctBy { it.episodeId }
            .size

    // getOrPut creates U(0, 0) only on the first request for a scope, then returns that same
    // instance every time.
    fun trendGridState(scope: String): U =
        trendGridStates.getOrPut(scope) { U(0, 0) }

    // The preference is saved and the sheet hidden first. pendingDownloadSource is not cleared
    // here.
    fun selectDownloadMode(mode: FilmDownloadMode) {
        setDownloadModePreference(mode)
        downloadModeSheetVisible = false
        val pending = pendingDownloadSource
        if (pending != null) {
            executeDownload(pending)
        } else {
            sourceAction = FilmSourceAction.Download
            sourceSheetVisible = true
        }
    }

    fun setDownloadModePreference(mode: FilmDownloadMode) {
        downloadMode = mode
        prefs.downloadMode = mode.key
    }

    // Out-of-range indices are ignored; with no episodes, every index is rejected.
    fun selectEpisode(index: Int) {
        if (index in 0 until currentEpisodes().size) {
            selectedEpisodeIndex = index
        }
    }

    fun selectSeason(index: Int) {
        if (index in seasons.indices) {
            selectedSeasonIndex = index
            // Changing season also resets the episode to firstPlayableEpisodeIndex for the new
            // season.
            selectedEpisodeIndex = firstPlayableEpisodeIndex(seasons[index])
        }
    }

    fun setAccentColor(color: Color) {
        // Stored as an ARGB int; ThemeState is updated as well so the running UI changes at once.
        prefs.accentColor = color.toArgb()
        ThemeState.accentColor.value = color
    }

    fun setBrowseCountry(id: String) {
        if (browseCountryId == id) return
        browseCountryId = id
        loadBrowse(reset = true)
    }

    fun setBrowseGenre(id: String) {
        if (browseGenreId == id) return
        browseGenreId = id
        loadBrowse(reset = true)
    }

    // Any count is stored as given, with no range check.
    fun setPublicListVisibleCount(id: String, count: Int) {
        publicListVisibleCounts[id] = count
    }

    fun shareCurrent() {
        // Nothing happens when no detail is open.
        val value = detail ?: return
        val text = "«${value.title.orEmpty()}» را در سیمبا ببین\nhttps://movies.example"
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .let { Intent.createChooser(it, "تماشای گروهی") }
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        runCatching { context.startActivity(intent) }
            .onFailure { toast("برنامه اشتراک\u200cگذاری پیدا نشد.") }
    }

    fun showAddToPlaylist() {
        if (detail == null) return
        // refreshLocal runs before the sheet opens.
        refreshLocal()
        playlistAddSheetOpen = true
    }

    fun showCreatePlaylist() {
        playlistNameDialogOpen = true
    }

    fun showSubscriptionNotice(message: String) {
        subscriptionNoticeMessage = message
        subscriptionNoticeOpen = true
    }

    fun startPartyPlayback(party: SocialWatchParty) {
        partyCode = party.code
        partyHost = party.isHost
        play()
    }

    // Posters from the open detail, home genres, home posters and saved items, unique by id.
    fun storyCatalog(): List<SimbaPoster> {
        // The order matters because distinctBy keeps the first poster per id. The open detail wins
        // over genre posters, then home posters, then saved items, so a saved item that shares an
        // id with a home poster is dropped.
        val pool = buildList {
            detail?.let { add(it) }
            addAll((home?.genres ?: emptyList()).flatMap { it.posters ?: emptyList() })
            addAll(home?.posters ?: emptyList())
            addAll(
                saved.map { item ->
                    SimbaPoster(
                        id = item.id,
                        title = item.title,
                        kind = item.kind,
                        year = item.year,
                        image = item.image,
                        cover = item.cover
                    )
                }
            )
        }
        // The result is capped at 40 after deduplication.
        return pool.distinctBy { it.id }.take(40)
    }

    fun submitSearch() {
        val query = searchQuery.trim()
        if (query.length < 2) return
        // The query is added to prefs before the recents are read back, so the list shown includes
        // it.
        prefs.addSearch(query)
        searchRecents = prefs.searchRecents()
        social.logSearch(query)
        performSearch(query, searchTab)
    }

    fun subscribeFromNotice() {
        // The notice closes first; a user who is not logged in is sent to login rather than to the
        // subscription screen.
        subscriptionNoticeOpen = false
        if (isLoggedIn()) openSubscription() else requestLogin()
    }

    fun subscribeFromPaywall() {
        paywallOpen = false
        // The paywall sends logged-out users to requestPurchaseLogin instead of requestLogin.
        if (isLoggedIn()) openSubscription() else requestPurchaseLogin()
    }

    fun syncTasteFromProfile(
        genres: List<String>,
        countries: List<String>
    ) {
        // Only when both lists are empty is nothing written. If only one is empty, that empty list
        // still overwrites the stored preference.
        if (genres.isEmpty() && countries.isEmpty()) return
        prefs.favoriteGenres = genres.distinct()
        prefs.favoriteCountries = countries.distinct()
        prefs.profileTasteDone = true
        profileTasteDone = true
    }

    fun toggleDescription() {
        descriptionExpanded = !descriptionExpanded
    }

    fun toggleLightTheme() {
        // The next value is read from prefs, not from ThemeState.
        val next = !prefs.lightTheme
        prefs.lightTheme = next
        ThemeState.lightTheme.value = next
    }

    fun toggleSaved() {
        val value = detail ?: return
        // This local saved holds the toggle's result and shadows the property; this.saved is then
        // reloaded from prefs.
        val saved = prefs.toggleSaved(value)
        this.saved = prefs.saved()
        social.scheduleLibrarySync()
        toast(
            if (saved) "به لیست ذخیره\u200cشده\u200cها اضافه شد."
            else "از لیست ذخیره\u200cشده\u200cها حذف شد."
        )
    }

    fun updateBrowseOrder(order: String) {
        if (browseOrder == order) return
        browseOrder = order
        loadBrowse(reset = true)
    }

    fun updateCollectionsTab(tab: String) {
        if (collectionsTab == tab) return
        collectionsTab = tab
        // The selection is cleared and the reset key bumped before the links reload, so observers
        // can reset for the new tab.
        selectedCollection = null
        collectionsResetKey += 1
        loadCollectionLinks()
    }

    fun updateDownloadDelayMinutes(minutes: Int) {
        // Clamped to a day in minutes: 2000 becomes 1440 and -5 becomes 0, and the clamped value
        // is what gets saved.
        downloadDelayMinutes = minutes.coerceIn(0, 1_440)
        prefs.downloadDelayMinutes = downloadDelayMinutes
    }

    fun updateDownloadScheduleEnabled(enabled: Boolean) {
        downloadScheduleEnabled = enabled
        prefs.downloadScheduleEnabled = enabled
    }

    fun updateDownloadStartHour(hour: Int) {
        // Start and stop hours are each clamped to 0..23 on their own; their order is not checked.
        downloadStartHour = hour.coerceIn(0, 23)
        prefs.downloadStartHour = downloadStartHour
    }

    fun updateDownloadStopHour(hour: Int) {
        downloadStopHour = hour.coerceIn(0, 23)
        prefs.downloadStopHour = downloadStopHour
    }

    fun updateWatchedTab(tab: Int) {
        if (watchedTab == tab) return
        watchedTab = tab
        // The reset key is bumped only when the tab actually changes.
        watchedResetKey += 1
    }
}
