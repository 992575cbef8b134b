package com.velmefen.simbakatlin.simba.social

import androidx.compose.runtime.mutableStateMapOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Loaders for social links, stories, top content and trends, which fetch data in the background
// and publish the results through setters.
// Members used here that are declared elsewhere in the class:
//   private fun setInstagramHandle(value: String?)
//   private fun setTelegramHandle(value: String?)
//   private fun setStoriesError(message: String?)
//   private fun setStoriesLoading(loading: Boolean)
//   private fun setStoryGroups(groups: List<SocialStoryGroup>)
//   private fun setTopContent(items: List<SocialTopContent>)
//   private fun setTopContentAll(items: List<SocialTopContent>)
//   private fun setTopContentAllLoading(loading: Boolean)
//   private fun setTopContentLoading(loading: Boolean)
//   private fun setTrendAllItems(items: List<SocialTopContent>)
//   private fun setTrendAllKind(kind: String)
//   private fun setTrendAllLoading(loading: Boolean)
//   private fun setTrendAllPeriod(period: String)
//   private fun setTrendAllScope(scope: String)
//   private fun storyIsActive(story: SocialStory): Boolean
//   fun getStoriesLoading(): Boolean
//   fun trendKey(scope: String, kind: String, period: String): String
//   suspend fun ensureSession(...): SocialSession

class FilmSocialController(
    private val isLoggedIn: () -> Boolean,
    private val repo: SocialRepository = SocialRepository(),
    scope: CoroutineScope? = null,
) {
    /**
     * SupervisorJob keeps one failed load from cancelling the others. Main.immediate runs the
     * setters and state-map writes on the main thread, without a re-dispatch when already there.
     */
    private val scope = scope ?: CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val trendItems = mutableStateMapOf<String, List<SocialTopContent>>()
    val trendLoading = mutableStateMapOf<String, Boolean>()

    fun loadSocialLinks() {
        scope.launch {
            runCatching { repo.socialLinks() }
                .onSuccess { links ->
                    setInstagramHandle(links.first)
                    setTelegramHandle(links.second)
                }
        }
    }

    fun loadStories() {
        // Loading is set before launch, so a second call made while a fetch is running returns
        // here.
        if (getStoriesLoading()) return
        setStoriesLoading(true)
        setStoriesError(null)
        scope.launch {
            if (isLoggedIn()) {
                // A failed session setup is ignored, and stories are still fetched.
                runCatching { ensureSession() }
            }
            val result = runCatching { repo.stories() }
            result.onSuccess { groups ->
                val filtered = groups.map { group -> group.copy(items = group.items.filter { storyIsActive(it) }) }
                setStoryGroups(filtered.filter { it.items.isNotEmpty() })
            }
            result.exceptionOrNull()?.let { err ->
                setStoriesError(err.message ?: "دریافت استوری\u200cها انجام نشد.")
            }
            // This runs after both success and failure.
            setStoriesLoading(false)
        }
    }

    fun loadTopContent(kind: String, period: String) {
        setTopContentLoading(true)
        scope.launch {
            val result = runCatching { repo.topContent(kind, period) }
            result.onSuccess { setTopContent(it) }
            // A failure clears the shown list rather than keeping stale items.
            result.onFailure { setTopContent(emptyList()) }
            setTopContentLoading(false)
        }
    }

    fun loadTopContentAll(kind: String, period: String) {
        setTopContentAllLoading(true)
        scope.launch {
            val result = runCatching { repo.topContent(kind, period, limit = 60) }
            result.onSuccess { setTopContentAll(it) }
            result.onFailure { setTopContentAll(emptyList()) }
            setTopContentAllLoading(false)
        }
    }

    fun loadTrend(scope: String, kind: String, period: String, force: Boolean = false) {
        val key = trendKey(scope, kind, period)
        // Each key allows only one fetch at a time. A cached key is refetched only with force.
        if (trendLoading[key] == true) return
        if (!force && trendItems.containsKey(key)) return
        trendLoading[key] = true
        // The scope parameter shadows the property, so this.scope is needed to reach the coroutine
        // scope.
        this.scope.launch {
            val result = runCatching { repo.trends(scope, kind, period, limit = 20) }
            result.onSuccess { trendItems[key] = it }
            result.onFailure {
                // On failure, earlier items are kept. An empty list is stored only when nothing
                // was cached, which also marks the key as loaded, so later calls without force
                // will not retry it.
                if (!trendItems.containsKey(key)) trendItems[key] = emptyList()
            }
            trendLoading[key] = false
        }
    }

    fun loadTrendAll(scope: String, kind: String, period: String) {
        setTrendAllScope(scope)
        setTrendAllKind(kind)
        setTrendAllPeriod(period)
        setTrendAllLoading(true)
        this.scope.launch {
            val result = runCatching { repo.trends(scope, kind, period, limit = 60) }
            result.onSuccess { setTrendAllItems(it) }
            result.onFailure { setTrendAllItems(emptyList()) }
            setTrendAllLoading(false)
        }
    }

}
