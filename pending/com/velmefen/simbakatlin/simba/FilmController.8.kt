/*
 * Loads four paged lists into controller state: actors, browse titles, the selected collection's
 * items and one content item's reviews. Each loader is launched as a coroutine on the given scope
 * and follows one path: guard against overlapping or exhausted loads, optionally clear the list
 * and page counter, set loading flags, fetch from the repository or the social controller, then
 * replace or append results and update the has-more flag. A failure sets an error message and
 * stops paging. Actor and review loads keep their job so that a reset can cancel the previous
 * request.
 */
package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaRepository
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class FilmController(
    private val scope: CoroutineScope,
    val social: FilmSocialController,
    private val repo: SimbaRepository,
) {
    /**
     * Next actors page to request; a reset sets it to 1.
     */
    private var actorsPage = 0

    private var actorsRequestJob: Job? = null

    /**
     * Bumped for each actor request; a coroutine writes state only while its id is still the
     * latest, so results from superseded requests are dropped.
     */
    private var actorsRequestId = 0

    /**
     * Counts browse pages already loaded; the fetch asks for browsePage + 1, so 0 means page 1
     * comes next.
     */
    private var browsePage = 0

    /**
     * Next collection page to request, unlike browsePage, which counts loaded pages.
     */
    private var collectionPage = 1

    /**
     * Kind and id passed to fetchContentReviews; while the id is blank, loadContentReviews does
     * nothing.
     */
    private var contentReviewsKind: String? = null

    private var contentReviewsId: String = ""

    private var contentReviewsJob: Job? = null

    fun loadActors(reset: Boolean, query: String) {
        // A reset skips this in-flight guard, because it cancels the running job and bumps the
        // request id.
        if (!reset && (actorsLoading || actorsLoadingMore)) return
        if (reset) {
            actors = emptyList(); actorsPage = 1; actorsHasMore = true
            actorsError = null; actorsResetKey += 1
        }
        if (!actorsHasMore) return
        // For example, if a page-2 request holds id 4 and a reset takes id 5, the page-2 coroutine
        // fails the id check and writes nothing.
        val requestId = ++actorsRequestId
        actorsRequestJob?.cancel()
        actorsLoading = true
        actorsLoadingMore = !reset
        actorsError = null
        val wanted = query.trim()
        val requestedPage = if (reset) 1 else actorsPage
        actorsRequestJob = scope.launch {
            try {
                var page = repo.actors(requestedPage, wanted)
                // An empty first page for a search falls back to the full list,
                // filtered locally by name.
                if (requestedPage == 1 && wanted.isNotBlank() && page.isEmpty()) {
                    page = repo.actors(1, "").filter {
                        (it.starName ?: "").contains(wanted, ignoreCase = true)
                    }
                }
                if (requestId != actorsRequestId) return@launch
                // Duplicates are matched on the id and name pair, not on the id alone.
                val existingIds = actors.map { it.starId to it.starName }.toSet()
                val freshPage = page.filterNot {
                    (it.starId to it.starName) in existingIds
                }
                // On reset the fetched page is used as is, without the duplicate filter.
                actors = if (reset) page else actors + freshPage
                actorsPage = requestedPage + 1
                // Only the unfiltered list pages on, while full pages bring new actors.
                actorsHasMore = wanted.isBlank() && page.size >= 20 && freshPage.isNotEmpty()
            } catch (e: Exception) {
                // Only the latest request records an error and stops paging.
                if (requestId == actorsRequestId) {
                    actorsError = e.message ?: "دریافت بازیگران انجام نشد."
                    actorsHasMore = false
                }
            } finally {
                if (requestId == actorsRequestId) {
                    actorsLoading = false
                    actorsLoadingMore = false
                }
            }
        }
    }

    fun loadBrowse(reset: Boolean) {
        // Unlike loadActors, a reset is ignored while a browse load is running.
        if (browseLoading || browseLoadingMore) return
        if (reset) {
            browseItems = emptyList(); browsePage = 0; browseHasMore = true; browseError = null; browseResetKey += 1
        }
        if (!browseHasMore) return
        browseLoading = true
        scope.launch {
            runCatching { repo.browseTitles(browsePage + 1) }
                .onSuccess { page ->
                    browseItems = if (reset) page else browseItems + page
                    browsePage += 1
                    // Paging ends only when an empty page comes back.
                    browseHasMore = page.isNotEmpty()
                    browseError = null
                }
                .onFailure { e ->
                    browseError = e.message ?: "دریافت فیلم‌ها انجام نشد."
                    browseHasMore = false
                }
            browseLoading = false
        }
    }

    fun loadCollectionContent(reset: Boolean) {
        val collection = selectedCollection ?: return
        val link = collection.link ?: return
        // collectionsLoading is also set by loadCollectionLinks, so content cannot load while
        // links are loading.
        if (collectionsLoading) return
        if (reset) { collectionItems = emptyList(); collectionPage = 1; collectionsHasMore = true; collectionsError = null }
        if (!collectionsHasMore) return
        collectionsLoading = true
        scope.launch {
            runCatching { repo.curatedContent(link, collectionPage) }
                .onSuccess {
                    collectionItems = if (reset) it else collectionItems + it
                    collectionPage += 1
                    // A page of fewer than 24 items ends paging; exactly 24 items triggers one
                    // more request.
                    collectionsHasMore = it.size >= 24
                    collectionsError = null
                }
                .onFailure {
                    collectionsError = it.message ?: "دریافت آثار انجام نشد."
                    collectionsHasMore = false
                }
            collectionsLoading = false
        }
    }

    fun loadCollectionLinks() {
        // There is no in-flight guard, so a second call starts another fetch for the current
        // collectionsTab.
        collectionsLoading = true
        collectionsError = null
        scope.launch {
            try {
                collectionLinks = repo.curatedLinks(collectionsTab)
            } catch (e: Exception) {
                collectionsError = e.message ?: "دریافت منتخب‌ها انجام نشد."
                collectionLinks = emptyList()
            } finally {
                collectionsLoading = false
            }
        }
    }

    fun loadContentReviews(reset: Boolean) {
        // A reset runs whenever an id is set; paging also needs no load running and more pages
        // left.
        if (contentReviewsId.isBlank() || (!reset && (contentReviewsLoading || !contentReviewsHasMore))) return
        if (reset) {
            contentReviewsJob?.cancel()
            contentReviewItems = emptyList()
            contentReviewsPage = 1
            contentReviewsError = null
        }
        contentReviewsLoading = true
        // contentReviewsPage holds the last loaded page, so after page 2 the next request asks for
        // 3.
        val requestedPage = if (reset) 1 else contentReviewsPage + 1
        contentReviewsJob = scope.launch {
            runCatching { social.fetchContentReviews(contentReviewsKind, contentReviewsId, requestedPage) }
                .onSuccess { page ->
                    if (reset) {
                        contentReviewItems = page.reviews
                    } else {
                        // distinctBy keeps the first review seen for each id, so earlier items
                        // win.
                        contentReviewItems = (contentReviewItems + page.reviews)
                            .distinctBy { it.id }
                    }
                    contentReviewsPage = requestedPage
                    contentReviewsHasMore = page.hasMore
                    contentReviewsError = null
                }
                .onFailure { e ->
                    if (e is CancellationException) throw e
                    // A failed later page records no error message and only stops paging.
                    if (reset) contentReviewsError = e.message ?: "دریافت نقدها انجام نشد."
                    contentReviewsHasMore = false
                }
            contentReviewsLoading = false
        }
    }

}
