package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilmController {
    val repo = SimbaRepository()
    /**
     * Work resumes on the main dispatcher, so state fields are written on the main thread.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    fun loadLive() {
        // Calls made while a load is running are ignored.
        if (liveLoading) return
        liveLoading = true
        liveError = null
        scope.launch {
            try { liveChannels = repo.channels() }
            catch (e: Exception) {
                liveError = e.message ?: "دریافت پخش زنده انجام نشد."
                liveChannels = emptyList()
            } finally { liveLoading = false }
        }
    }

    private var actorsPage = 0

    fun loadMoreActors() {
        if (actorsLoading || actorsLoadingMore || !actorsHasMore) return
        actorsLoadingMore = true
        scope.launch {
            try {
                val next = repo.actors(actorsPage, actorsQuery.trim())
                // An actor counts as a duplicate only when both id and name match
                val unique = next.filter { item ->
                    actors.none { it.starId == item.starId && it.starName == item.starName }
                }
                actors = actors + unique
                actorsPage += 1
                // Paging stops on a page shorter than 20 or one adding nothing new, so a repeated
                // last page cannot loop forever.
                actorsHasMore = next.size >= 20 && unique.isNotEmpty()
            } catch (e: Exception) {
                // Any failure ends paging for this list until the flag is reset; the page is not
                // advanced.
                actorsHasMore = false
            } finally {
                actorsLoadingMore = false
            }
        }
    }

    private var browsePage = 0

    fun loadMoreBrowse() {
        if (browseLoading || browseLoadingMore || !browseHasMore) return
        browseLoadingMore = true
        scope.launch {
            try {
                val next = when (browseKind) {
                    "movie" -> repo.moviesPage(browseGenreId, browseOrder, browsePage)
                    "serie" -> repo.seriesPage(browseGenreId, browseOrder, browsePage)
                    else -> repo.mixedPage(browseGenreId, browseCountryId, browseOrder, browsePage)
                }
                val unique = next.items.filter { item -> browseItems.none { it.id == item.id } }
                browseItems = browseItems + unique
                browsePage += 1
                // A page made only of items already shown also ends paging, guarding against
                // repeated pages.
                browseHasMore = next.hasMore && unique.isNotEmpty()
            } catch (e: Exception) {
                browseHasMore = false
            } finally {
                browseLoadingMore = false
            }
        }
    }

    var collectionPage = 0

    fun loadMoreCollections() {
        if (collectionsLoading || collectionsLoadingMore || !collectionsHasMore) return
        collectionsLoadingMore = true
        scope.launch {
            try {
                // With no selected collection the coroutine returns early; finally still clears
                // the flag, and the page number stays unchanged.
                val next = repo.curatedContent(
                    selectedCollection?.link ?: return@launch,
                    collectionPage
                )
                val unique = next.items.filter { item -> collectionItems.none { it.id == item.id } }
                collectionItems = collectionItems + unique
                collectionPage += 1
                collectionsHasMore = next.hasMore && unique.isNotEmpty()
            } catch (e: Exception) {
                collectionsHasMore = false
            } finally {
                collectionsLoadingMore = false
            }
        }
    }

}
