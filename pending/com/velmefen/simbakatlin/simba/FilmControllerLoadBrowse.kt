/*
 * Fetches one browse page for the controller's current kind, genre and order. It merges that page
 * into browseItems and updates the paging, error and loading state.
 */
package com.velmefen.simbakatlin.simba

private suspend fun FilmController.loadBrowse(reset: Boolean) {
    try {
        // A reset starts again at page 0; otherwise browsePage holds the next page to fetch.
        val page = if (reset) 0 else this.browsePage
        val result = when (this.browseKind) {
            "movie" -> this.repo.moviesPage(this.browseGenreId, this.browseOrder, page)
            "serie" -> this.repo.seriesPage(this.browseGenreId, this.browseOrder, page)
            else -> this.repo.mixedPage(
                this.browseGenreId,
                this.browseCountryId,
                this.browseOrder,
                page
            )
        }
        // Only append posters that are not already listed.
        val appended = result.items.filter { item -> this.browseItems.none { existing -> existing.id == item.id } }
        this.browseItems = if (reset) result.items else this.browseItems + appended
        this.browsePage = page + 1
        // Paging stops when a non-reset page adds nothing new, even if the server reports more.
        this.browseHasMore = result.hasMore && (appended.isNotEmpty() || reset)
    } catch (error: Exception) {
        // Keeps the error message, or a fallback text if it has none, and stops paging.
        this.browseError = error.message ?: "دریافت فهرست انجام نشد."
        this.browseHasMore = false
    } finally {
        this.browseLoading = false
    }
}
