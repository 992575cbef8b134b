package com.velmefen.simbakatlin.simba

import T3.g_2
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FilmController(
    private val scope: CoroutineScope,
    internal val repo: SimbaRepository,
    val social: FilmSocialController,
) {
    /**
     * Kept across a reload only when loadDetail is called with resetScroll = false.
     */
    private var pendingDetailScroll: g_2? = null
    // Comments are applied only while the same detail request is still the current one.
    private fun loadApiComments(id: String) { val requestId = detailRequestId; apiCommentsLoading = true; apiCommentsError = null; apiComments = emptyList(); scope.launch { try { val result = repo.commentsByPoster(id); if (requestId != detailRequestId) return@launch; apiComments = result.filter { it.enabled != false }.sortedByDescending { it.id.toLongOrNull() ?: 0L }.take(120) } catch (e: Exception) { if (requestId == detailRequestId) apiCommentsError = e.message ?: "دریافت نظرات فیلم و سریال انجام نشد." } finally { if (requestId == detailRequestId) apiCommentsLoading = false } } }
    /**
     * Countries already on the home payload are used instead of a network call. If the fetch
     * fails, the current list is kept.
     */
    private fun loadCountries() { scope.launch { val cached = home?.countries ?: emptyList(); if (cached.isNotEmpty()) { countries = curatedCountries(cached); return@launch }; runCatching { repo.countries() }.onSuccess { countries = it } } }
    /**
     * Every detail field is cleared before the request starts, so the previous title's seasons,
     * related items or comments never show under the new one. Related titles come from page 0 of
     * the first genre ordered by views, minus this title, capped at 12. A failure there is
     * swallowed and leaves the list empty.
     */
    private fun loadDetail(id: String, title: String? = null, resetScroll: Boolean = true) { if (resetScroll) pendingDetailScroll = null; detailRequestId = id; detailResetKey += 1; detail = null; detailLoading = true; detailError = null; apiComments = emptyList(); apiCommentsLoading = false; apiCommentsError = null; seasons = emptyList(); selectedSeasonIndex = 0; selectedEpisodeIndex = 0; related = emptyList(); subtitles = emptyList(); descriptionExpanded = false; sourceSheetVisible = false; social.clearDetailSuggestions(); social.clearDetailLists(); scope.launch { try { val result = repo.detail(id); if (result == null) { detailError = "اطلاعات این عنوان دریافت نشد." } else { detail = result; val contentType = if (result.isSeries) "serie" else "movie"; val contentId = result.id ?: id; val contentTitle = result.title.orEmpty().ifBlank { title.orEmpty() }; val genre = result.genres?.firstOrNull(); social.logContentView(contentType, contentId, contentTitle, result.image ?: result.cover, genre?.title.orEmpty(), result.countryName); loadApiComments(result.id ?: id); social.loadContentStats(contentType, result.id ?: id); social.loadDetailSuggestions(contentType, result.id ?: id); social.loadDetailLists(contentType, result.id ?: id); if (result.isSeries) { val loadedSeasons = repo.seasons(result.id ?: id); seasons = loadedSeasons; selectedSeasonIndex = 0; selectedEpisodeIndex = firstPlayableEpisodeIndex(seasons.firstOrNull()) }; val genreId = result.genres?.firstOrNull()?.id; if (!genreId.isNullOrBlank()) runCatching { repo.moviesPage(genreId = genreId, order = SimbaFilmOrder.Views.value, page = 0) }.onSuccess { page -> related = page.items.filter { it.id != result.id }.take(12) } } } catch (e: Exception) { detailError = e.message ?: "دریافت جزئیات انجام نشد." } finally { detailLoading = false } } }
}
