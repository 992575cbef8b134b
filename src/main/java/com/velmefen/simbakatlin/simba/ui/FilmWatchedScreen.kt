/*
 * Lists the user's watched movies and series from FilmController in two tabs. Movies appear as a
 * three-column poster grid and series as one-column rows with episode counts. Items are revealed
 * in pages of 30: a derived shouldLoadMore flag watches the grid's last visible index, and a
 * LaunchedEffect raises visibleCount after a 250 ms pause while a spinner row shows. Paging state
 * is keyed on watchedTab, so switching tabs starts again at 30. The grid state comes from the
 * controller and is scrolled to the top when watchedResetKey changes after the first composition.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import com.velmefen.simbakatlin.simba.ui.PosterImage
import kotlinx.coroutines.delay
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator

/**
 * This is the same spinner as loadingItem, but its receiver is LazyGridItemScope instead of LazyItemScope, and
 * it is padded 14 dp rather than 16.
 */
@Composable
fun watchedLoadingItem(): @Composable (LazyGridItemScope.() -> Unit) {
    return {
        Box(modifier = Modifier.fillMaxWidth().padding(14.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
        }
    }
}

/**
 * Tapping an item opens its detail screen with type "movie" or "serie". The top-bar action calls
 * film.clearWatched().
 */
@Composable
fun FilmWatchedScreen(film: FilmController) {
    val watchedGridState = film.watchedGridState
    // The flag is remembered, so it is true again each time this screen re-enters composition.
    // That skip keeps the controller-held scroll position when the screen is reopened, and only a
    // later change of watchedResetKey scrolls to the top.
    var firstComposition by remember { mutableStateOf(true) }
    // Skip the scroll reset on the first composition.
    LaunchedEffect(film.watchedResetKey) {
        if (firstComposition) {
            firstComposition = false
        } else {
            watchedGridState.scrollToItem(0)
        }
    }
    val movies = film.watchedMovieItems()
    val series = film.watchedSeriesItems()
    val watchedTab = film.watchedTab
    // Keyed on watchedTab, so switching tabs resets the page size to 30 and clears any pending
    // spinner.
    var visibleCount by remember(watchedTab) { mutableIntStateOf(30) }
    var loadingMore by remember(watchedTab) { mutableStateOf(false) }
    val activeItems = if (watchedTab == 0) movies else series
    // Example with 100 movies: at visibleCount 30 the flag turns true once index 26 is visible; at
    // 60, once index 56 is visible. After the last step to 100, visibleCount < size fails and
    // paging stops. When nothing is visible, lastIndex falls back to 0, which does not reach the
    // threshold.
    val shouldLoadMore by remember(watchedTab) {
        derivedStateOf {
            val lastVisible = watchedGridState.layoutInfo.visibleItemsInfo.lastOrNull()
            val lastIndex = lastVisible?.index ?: 0
            visibleCount < activeItems.size && lastIndex >= visibleCount - 4
        }
    }
    // Reveal the next page once the user scrolls near the end of the visible items.
    LaunchedEffect(watchedTab, shouldLoadMore) {
        if (shouldLoadMore && !loadingMore) {
            // Setting this flag adds the spinner row at the end of the grid for the length of the
            // delay.
            loadingMore = true
            try {
                delay(250)
                // Clamped to the list size. For example, with 100 items the count goes 30, 60, 90,
                // 100.
                visibleCount = (visibleCount + 30).coerceAtMost(activeItems.size)
            } finally {
                // Running this in finally clears the spinner even if the effect is cancelled
                // during the delay, for example when the screen leaves composition.
                loadingMore = false
            }
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(FilmBg),
    ) {
        // The clear action is shown only when at least one of the two lists has items.
        FilmTopBar("دیده شده‌ها", "فیلم‌ها و سریال‌هایی که تماشا کردی", { film.back() }) {
            if (!(movies.isEmpty() && series.isEmpty())) {
                Text(
                    "پاک کردن",
                    modifier = Modifier.clickable { film.clearWatched() }.padding(12.dp),
                    color = FilmAccent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The chip counts show the full list sizes, not how many items have been revealed.
            FilmChip("فیلم‌ها (${movies.size})", watchedTab == 0) { film.updateWatchedTab(0) }
            FilmChip("سریال‌ها (${series.size})", watchedTab == 1) { film.updateWatchedTab(1) }
        }
        // Each tab checks only its own list, so one tab can show the empty message while the other
        // has items.
        if (watchedTab == 0 && movies.isEmpty()) {
            FilmEmpty("هنوز فیلمی تماشا نکردی", "بعد از شروع پخش، فیلم‌های دیده‌شده اینجا نمایش داده می‌شوند.")
        } else if (watchedTab == 1 && series.isEmpty()) {
            FilmEmpty("هنوز سریالی تماشا نکردی", "قسمت‌های دیده‌شده سریال‌ها اینجا نمایش داده می‌شوند.")
        } else {
            // Movies use three columns and series one. The spinner row's span uses the same values
            // so it always fills a whole row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(if (watchedTab == 0) 3 else 1),
                modifier = Modifier.fillMaxSize(),
                state = watchedGridState,
                contentPadding = PaddingValues(14.dp, 8.dp, 14.dp, 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                if (watchedTab == 0) {
                    // Only the first visibleCount movies are handed to the grid; the rest appear
                    // page by page.
                    items(movies.take(visibleCount), key = { watchedMovieKey(it) }) { item ->
                        Column(
                            modifier = Modifier.clickable { film.openDetail(item.contentId, "movie", item.title) },
                            verticalArrangement = Arrangement.spacedBy(5.dp),
                        ) {
                            // Poster URLs go through film.image before loading, drawn 160 dp tall
                            // at full cell width.
                            PosterImage(film.image(item.image), item.title, Modifier.fillMaxWidth().height(160.dp), 13.dp, item.title)
                            Text(
                                item.title,
                                color = FilmText,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.SemiBold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(3.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Icon(Icons.Filled.CheckCircle, null, modifier = Modifier.size(10.dp), tint = FilmGreen)
                                Text("دیده شده", color = FilmGreen, fontSize = 9.sp)
                            }
                        }
                    }
                } else {
                    // Series rows use their own key prefix and the same visibleCount page size.
                    items(series.take(visibleCount), key = { watchedSeriesKey(it) }) { item ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(FilmSurface).clickable { film.openDetail(item.contentId, "serie", item.title) }.padding(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            PosterImage(film.image(item.image), item.title, Modifier.size(92.dp, 62.dp), 9.dp, item.title)
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(4.dp),
                            ) {
                                Text(
                                    item.title,
                                    color = FilmText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                                // The episode count is asked of film.watchedEpisodeCount by
                                // content id rather than read from the item.
                                Text("${film.watchedEpisodeCount(item.contentId)} قسمت دیده شده", color = FilmGreen, fontSize = 10.sp)
                                // The last-episode line is left out when the episode title is null
                                // or blank.
                                if (!item.episodeTitle.isNullOrBlank()) {
                                    Text(
                                        "آخرین قسمت: ${item.episodeTitle}",
                                        color = FilmMuted,
                                        fontSize = 9.sp,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                    )
                                }
                            }
                        }
                    }
                }
                if (loadingMore) {
                    // This footer uses FilmLoading, not watchedLoadingItem, and spans the full
                    // row.
                    item(span = { GridItemSpan(if (watchedTab == 0) 3 else 1) }) { com.velmefen.simbakatlin.simba.ui.FilmLoading() }
                }
            }
        }
    }
}

/**
 * The "wm-" and "ws-" prefixes keep a movie and a series with the same contentId from producing
 * equal keys in the shared grid state. Within one list, contentIds must be unique, because lazy
 * grid keys must be unique.
 */
private fun watchedMovieKey(item: SimbaWatchedItem): Any {
    return "wm-${item.contentId}"
}

private fun watchedSeriesKey(item: SimbaWatchedItem): Any {
    return "ws-${item.contentId}"
}
