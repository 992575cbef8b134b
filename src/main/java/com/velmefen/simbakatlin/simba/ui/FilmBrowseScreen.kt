/*
 * Renders a paginated, filterable grid of film posters whose state all lives in FilmController.
 * The screen reads the controller's browse fields (title, items, kind, genre, country, order, and
 * loading and error flags) and changes them only through controller calls such as setBrowseGenre,
 * updateBrowseOrder, loadBrowse and loadMoreBrowse. The grid's scroll state also belongs to the
 * controller, so its position outlives this composable, and a change of browseResetKey scrolls it
 * back to the top. Optional chip rows for genre and sort order sit above the content, which is a
 * loading, error or empty state or the grid, checked in that order. When the last visible poster
 * comes near the end of the loaded list, the grid asks the controller for the next page.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder

@Composable
fun FilmBrowseScreen(film: FilmController) {
    val browseGridState = film.browseGridState
    // Remembered so the reset effect skips only its first launch; without it, entering the screen
    // would jump to item 0 and discard the position kept in the controller-held grid state.
    var firstComposition by remember { mutableStateOf(true) }

    // Scroll back to the top whenever the browse list is reset, except on first composition.
    LaunchedEffect(film.browseResetKey) {
        if (firstComposition) {
            firstComposition = false
            return@LaunchedEffect
        }
        // scrollToItem suspends inside the effect coroutine, so a new browseResetKey cancels a
        // scroll that is still running and starts a fresh one.
        browseGridState.scrollToItem(0)
    }

    Column(modifier = Modifier.fillMaxSize().background(FilmBg)) {
        // The subtitle counts only the items loaded so far, not a server total; after two pages of
        // 20 it shows 40.
        FilmTopBar(
            film.browseTitle,
            "${film.browseItems.size} عنوان",
            { film.back() },
        ) {
            IconButton(onClick = { film.openSearch("") }) {
                Icon(Icons.Default.Search, contentDescription = null)
            }
        }

        // True only for kind "mixed" with both genre and country at "0"; in that case the
        // sort-order row below is not shown.
        val mixedAll =
            film.browseKind == "mixed" &&
                film.browseGenreId == "0" &&
                film.browseCountryId == "0"
        if (film.browseShowGenreFilters) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // "0" is the all-genres value, so this chip is selected when browseGenreId is "0".
                // A genre with a null id also sends "0" on click.
                item { FilmChip("همه", film.browseGenreId == "0") { film.setBrowseGenre("0") } }
                // Movie browsing hides the series genres.
                val genres =
                    if (film.browseKind == "movie") {
                        // A null title becomes empty through orEmpty, so such a genre passes the
                        // filter and stays.
                        film.genres.filter { !(it.title.orEmpty().contains("سریال")) }
                    } else {
                        film.genres
                    }
                items(genres.size) { index ->
                    val genre = genres[index]
                    FilmChip(genre.title.orEmpty(), film.browseGenreId == genre.id) {
                        film.setBrowseGenre(genre.id ?: "0")
                    }
                }
            }
        }
        if (!mixedAll) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // One chip per SimbaFilmOrder entry, in declaration order; chips are matched
                // against browseOrder by value, not by entry.
                items(SimbaFilmOrder.entries.size) { index ->
                    val order = SimbaFilmOrder.entries[index]
                    FilmChip(order.label, film.browseOrder == order.value) {
                        film.updateBrowseOrder(order.value)
                    }
                }
            }
        }
        when {
            // The full-screen loading, error and empty states replace the grid only while no items
            // are loaded. Once items exist, the grid stays and browseError is not shown here.
            film.browseLoading && film.browseItems.isEmpty() -> {
                FilmLoading("در حال دریافت فهرست...")
            }
            film.browseError != null && film.browseItems.isEmpty() -> {
                FilmError(film.browseError!!, { film.loadBrowse(true) })
            }
            film.browseItems.isEmpty() -> {
                FilmEmpty("عنوانی پیدا نشد", "فیلترها را تغییر بده و دوباره تلاش کن.")
            }
            else -> {
                // derivedStateOf reruns on every layout change but triggers recomposition only
                // when the boolean flips. With 30 items and a last visible index of 24, 24 >= 30 -
                // 6 holds, so it is true if browseHasMore. An empty visible list counts as index
                // 0.
                val shouldLoadMore by remember {
                    derivedStateOf {
                        val lastVisible = browseGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                        lastVisible >= film.browseItems.size - 6 && film.browseHasMore
                    }
                }
                // Keyed on the boolean, so loadMoreBrowse runs once per change from false to true,
                // not again while the value stays true.
                LaunchedEffect(shouldLoadMore) {
                    if (shouldLoadMore) {
                        film.loadMoreBrowse()
                    }
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier.fillMaxSize(),
                    state = browseGridState,
                    contentPadding = PaddingValues(start = 14.dp, top = 8.dp, end = 14.dp, bottom = 24.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // Keys join browseKind and id, so the same id under another kind gets a
                    // different key. Posters without an id fall back to their index, as in
                    // "browse-movie-noid#5". Lazy grids need unique keys, so the list must not
                    // hold two posters with the same id.
                    itemsIndexed(
                        film.browseItems,
                        key = { index, poster ->
                            poster.id?.let { "browse-${film.browseKind}-$it" }
                                ?: "browse-${film.browseKind}-noid#$index"
                        },
                    ) { _, poster ->
                        FilmPosterCard(
                            poster,
                            film.image(poster.image ?: poster.cover),
                            { film.openDetail(poster.id ?: "", poster.type ?: "") },
                        )
                    }
                    // This footer spans all three columns. It shows a spinner while the next page
                    // loads, or an end-of-list label once browseHasMore is false.
                    if (film.browseLoadingMore) {
                        item(span = { GridItemSpan(3) }) {
                            Box(
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator()
                            }
                        }
                    } else if (!film.browseHasMore && film.browseItems.isNotEmpty()) {
                        item(span = { GridItemSpan(3) }) {
                            Box(
                                modifier = Modifier.fillMaxWidth().padding(16.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                Text("پایان فهرست")
                            }
                        }
                    }
                }
            }
        }
    }
}
