package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FilmSocialController(
    private val isLoggedIn: () -> Boolean
) {
    /**
     * SupervisorJob keeps one failed load from cancelling the others; Main.immediate means state
     * writes and the key checks below run on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val repo = SocialRepository()

    private var statsKind: String? = null
    private var statsId: String? = null
    private var detailListsKey: String? = null
    private var suggestionsKey: String? = null

    fun loadContentRankings(year: Int, kind: String, country: String) {
        contentRankingYear = year
        contentRankingKind = kind
        contentRankingCountry = country
        contentRankingsLoading = true
        scope.launch {
            runCatching { repo.contentRankings(year, country, kind, 100) }
                .onSuccess { page ->
                    contentRankings = page.items
                    // An empty year list keeps the previous one.
                    if (page.years.isNotEmpty()) contentRankingYears = page.years
                }
                .onFailure { contentRankings = emptyList() }
            contentRankingsLoading = false
        }
    }

    fun loadContentStats(kind: String, id: String, force: Boolean) {
        // Reuses loaded stats for the same item unless forced.
        if (!force && statsKind == kind && statsId == id && contentStats != null) return
        statsKind = kind
        statsId = id
        contentStatsLoading = true
        contentStatsError = null
        scope.launch {
            // A failed session refresh does not stop the stats request.
            if (isLoggedIn()) runCatching { ensureSession() }
            runCatching { repo.contentSocial(kind, id) }
                .onSuccess { if (statsKind == kind && statsId == id) contentStats = it }
                .onFailure {
                    if (statsKind == kind && statsId == id) {
                        contentStatsError = it.message ?: "دریافت واکنش\u200cها انجام نشد."
                    }
                }
            contentStatsLoading = false
        }
    }

    fun loadCountdowns() {
        scope.launch {
            // On failure the previous countdowns stay.
            runCatching { repo.countdowns() }
                .onSuccess { countdowns = it }
        }
    }

    fun loadDetailLists(kind: String, id: String) {
        val key = "$kind:$id"
        // Cached only when non-empty, so an empty or failed result is fetched again next time.
        if (detailListsKey == key && detailLists.isNotEmpty()) return
        detailListsKey = key
        detailLists = emptyList()
        detailListsLoading = true
        scope.launch {
            // Results for an item that is no longer the current one are dropped.
            runCatching { repo.contentLists(kind, id) }
                .onSuccess { if (detailListsKey == key) detailLists = it }
                .onFailure { if (detailListsKey == key) detailLists = emptyList() }
            // A superseded request leaves the flag alone so it does not end the current item's
            // loading state.
            if (detailListsKey == key) detailListsLoading = false
        }
    }

    fun loadDetailSuggestions(kind: String, id: String) {
        val key = "$kind:$id"
        // Unlike lists, the key alone guards reloads, so a failed or empty load for the same item
        // is not retried until another item is requested.
        if (suggestionsKey == key) return
        suggestionsKey = key
        detailAiSuggestions = emptyList()
        detailUserSuggestions = emptyList()
        detailSuggestionsLoading = true
        scope.launch {
            runCatching { repo.detailSuggestions(id, kind) }
                .onSuccess {
                    if (suggestionsKey == key) {
                        detailAiSuggestions = it.ai
                        detailUserSuggestions = it.users
                    }
                }
                .onFailure {
                    if (suggestionsKey == key) {
                        detailAiSuggestions = emptyList()
                        detailUserSuggestions = emptyList()
                    }
                }
            if (suggestionsKey == key) detailSuggestionsLoading = false
        }
    }
}
