package com.velmefen.simbakatlin.simba

private suspend fun FilmController.loadCollectionContent(reset: Boolean, link: String) {
    try {
        // Collection pages start at 1, unlike browse.
        val page = if (reset) 1 else this.collectionPage
        val result = this.repo.curatedContent(link, page)
        // Only append posters that are not already listed.
        val appended = result.items.filter { item -> this.collectionItems.none { existing -> existing.id == item.id } }
        this.collectionItems = if (reset) result.items else this.collectionItems + appended
        this.collectionPage = page + 1
        // Unlike browse, a reset page whose items were all already listed also ends paging.
        this.collectionsHasMore = result.hasMore && appended.isNotEmpty()
    } catch (error: Exception) {
        this.collectionsError = error.message ?: "دریافت محتوای منتخب انجام نشد."
        this.collectionsHasMore = false
    } finally {
        this.collectionsLoading = false
    }
}
