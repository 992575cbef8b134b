package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import com.velmefen.simbakatlin.simba.data.SimbaGenre
import com.velmefen.simbakatlin.simba.data.SimbaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Loads the home screen: fetches home data, banners, genres, countries and series lists, and stores them.
class FilmController(private val scope: CoroutineScope, private val repo: SimbaRepository) {
    private var freshGenreId: String = "16"
    private var turkishGenreId: String = "35"
    private var koreanGenreId: String = "36"

    fun loadHome(force: Boolean = false) {
        // Skips while a load is running, and when home is already loaded unless force is set.
        if (homeLoading || (!force && home != null)) return
        homeLoading = true
        homeError = null
        scope.launch {
            try { val h = repo.home(); home = h
                // Failures in these secondary fetches are swallowed and keep the previous values,
                // so they never set homeError.
                runCatching { repo.promoBanners() }.getOrNull()?.let { promoBanners = it }
                if (genres.isEmpty()) runCatching { repo.genres() }.getOrNull()?.let { genres = it }
                val hc = h.countries.orEmpty()
                if (hc.isNotEmpty()) countries = curatedCountries(hc)
                else if (countries.isEmpty()) runCatching { repo.countries() }.getOrNull()?.let { countries = it }
                // The separately fetched genre list wins, and genres embedded in the home response
                // are the fallback.
                val genreSource = genres.ifEmpty { h.genres.orEmpty() }
                // Both spellings are tried: one with a plain space and one with a zero-width
                // non-joiner.
                freshGenreId = genreSource.genreId("تازه های باحال", "تازه\u200cهای باحال") ?: "16"
                turkishGenreId = genreSource.genreId("ترکی") ?: "35"
                koreanGenreId = genreSource.genreId("کره") ?: "36"
                val order = SimbaFilmOrder.Created.value
                freshSeries = runCatching { repo.seriesPage(freshGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                // An empty or failed genre page is retried with genre "0".
                if (freshSeries.isEmpty()) freshSeries = runCatching { repo.seriesPage("0", order, 0) }.getOrNull()?.items.orEmpty().take(20)
                freshPosters = runCatching { repo.mixedPage(freshGenreId, "0", order, 0) }.getOrNull()?.items.orEmpty().take(20)
                // Posters reuse the series row rather than stay empty.
                if (freshPosters.isEmpty()) freshPosters = freshSeries
                turkishSeries = runCatching { repo.seriesPage(turkishGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                koreanSeries = runCatching { repo.seriesPage(koreanGenreId, order, 0) }.getOrNull()?.items.orEmpty().take(20)
                refreshLocal()
            } catch (e: Exception) { homeError = e.message ?: "دریافت صفحه خانه فیلم و سریال انجام نشد."
            } finally { homeLoading = false }
        }
    }

    // Id of the first genre whose title equals one of the names; the default when none matches or the id is blank.
    private fun List<SimbaGenre>.genreId(vararg names: String, default: String? = null): String? =
        firstOrNull { g -> val title = g.title ?: ""; names.any { title.equals(it, ignoreCase = true) } }?.id?.takeUnless { it.isBlank() } ?: default
}
