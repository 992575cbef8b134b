/*
 * Draws the curated-collections screen: either two tab chips above a one-column list of collection
 * links, or, once a collection is selected, a three-column poster grid of that collection's titles
 * that loads more pages as it scrolls. Everything shown is read from the FilmController, and every
 * user action is passed back to it as a call: changing tab, selecting a collection, going back,
 * retrying, opening a title and loading more. Both views use the controller's single grid state,
 * so they share one scroll position. Two LaunchedEffects drive that state: one returns the list to
 * the top when the controller's reset key changes, and one requests the next page near the end of
 * the titles.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController

/**
 * The only local state is the first-composition flag; all data and actions go through film.
 */
@Composable
fun FilmCollectionsScreen(film: FilmController) {
    val collectionsGridState = film.collectionsGridState
    // Kept across recompositions so that only the effect's first run is skipped. The grid
    // therefore keeps whatever position collectionsGridState already holds when the screen
    // appears.
    var firstComposition by remember { mutableStateOf(true) }

    val collectionsResetKey = film.collectionsResetKey

    // Scroll back to the top whenever the reset key changes, but not on the first composition.
    LaunchedEffect(collectionsResetKey) {
        if (firstComposition) {
            firstComposition = false
        } else {
            // scrollToItem suspends inside the effect's coroutine; a new reset key cancels a
            // scroll still in progress and starts the effect again.
            collectionsGridState.scrollToItem(0)
        }
    }

    // Page in more items once the last visible item is within 6 of the end.
    val shouldLoadMore by remember {
        derivedStateOf {
            // With no visible items, for example before the first layout, the index counts as 0.
            // With 30 items the threshold is 24, so the flag turns on once index 24 is visible.
            // With 5 items the threshold is -1, so it is true as soon as a collection is selected
            // and more pages exist.
            val last = collectionsGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // remember has no keys, so this block keeps the film and grid state captured on the
            // first composition. derivedStateOf passes on a change only when the boolean result
            // flips.
            film.selectedCollection != null &&
                    last >= film.collectionItems.size - 6 &&
                    film.collectionsHasMore
        }
    }

    // Keyed on the boolean, so loadMoreCollections runs once for each false-to-true change. If the
    // flag stays true after a page arrives, this effect does not run again until the flag goes
    // false and back to true.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore) film.loadMoreCollections()
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(FilmBg)
    ) {
        // Inside a collection, back returns to the collection list through backToCollections;
        // otherwise back() is called.
        FilmTopBar(
            title = film.selectedCollection?.title ?: "منتخب‌ها",
            subtitle = if (film.selectedCollection == null) "بهترین‌ها و پیشنهادهای سیمبا" else "مجموعه منتخب",
            onBack = { if (film.selectedCollection != null) film.backToCollections() else film.back() }
        )

        if (film.selectedCollection == null) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The chips match literal tab strings, and the same strings are passed to
                // updateCollectionsTab.
                FilmChip("بهترین‌ها", film.collectionsTab == "best") {
                    film.updateCollectionsTab("best")
                }
                FilmChip("پیشنهاد سیمبا", film.collectionsTab == "editor") {
                    film.updateCollectionsTab("editor")
                }
            }
            when {
                // Branch order sets priority: loading hides an error, and an error hides the empty
                // message. Retry reloads the links.
                film.collectionsLoading -> FilmLoading("در حال دریافت منتخب‌ها...")
                film.collectionsError != null -> FilmError(film.collectionsError!!, {
                    film.loadCollectionLinks()
                })

                film.collectionLinks.isEmpty() -> FilmEmpty(
                    "مجموعه‌ای موجود نیست",
                    "بعداً دوباره سر بزن."
                )

                else -> {
                    val collectionLinks = film.collectionLinks
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(1),
                        modifier = Modifier.fillMaxSize(),
                        state = collectionsGridState,
                        contentPadding = PaddingValues(16.dp, 8.dp, 16.dp, 8.dp),
                        verticalArrangement = Arrangement.spacedBy(9.dp),
                    ) {
                        // Keys must be unique within the grid, so each title-and-link pair may
                        // appear only once in collectionLinks.
                        items(
                            count = collectionLinks.size,
                            key = { index -> collectionLinks[index].let { it.title + "-" + it.link } }
                        ) { index ->
                            val link = collectionLinks[index]
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(15.dp))
                                    .background(FilmSurface)
                                    .clickable {
                                        film.selectCollection(link)
                                    }
                                    .padding(14.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Box(
                                    modifier = Modifier.size(40.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(Icons.Filled.Star, contentDescription = null, tint = FilmAccent)
                                }
                                Text(
                                    text = link.title.orEmpty(),
                                    modifier = Modifier.weight(1f),
                                    color = FilmText,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 2
                                )
                                Text(
                                    text = "مشاهده",
                                    color = FilmAccent,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    }
                }
            }
        } else {
            when {
                // Here loading and error replace the grid only while no titles exist. Once titles
                // are shown, a later error or reload leaves the grid in place, and paging shows
                // its own footer.
                film.collectionsLoading && film.collectionItems.isEmpty() -> FilmLoading("در حال دریافت عنوان‌ها...")
                film.collectionsError != null && film.collectionItems.isEmpty() -> FilmError(film.collectionsError!!, {
                    // Retry calls loadCollectionContent with true.
                    film.loadCollectionContent(true)
                })

                film.collectionItems.isEmpty() -> FilmEmpty(
                    "عنوانی پیدا نشد",
                    "این مجموعه در حال حاضر خالی است."
                )

                else -> {
                    val collectionItems = film.collectionItems
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.fillMaxSize(),
                        state = collectionsGridState,
                        contentPadding = PaddingValues(14.dp, 8.dp, 14.dp, 24.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        items(
                            count = collectionItems.size,
                            key = { index -> "cur-" + collectionItems[index].id }
                        ) { index ->
                            val item = collectionItems[index]
                            FilmPosterCard(
                                poster = item,
                                image = film.image(item.image ?: item.cover),
                                onClick = {
                                    film.openDetail(item.id.orEmpty(), item.type.orEmpty())
                                }
                            )
                        }
                        // The footer spans all 3 columns, so it sits on its own row. It shows a
                        // spinner while the next page loads, and an empty FilmEmpty once no more
                        // pages remain.
                        if (film.collectionsLoadingMore) {
                            item(span = { GridItemSpan(3) }) {
                                FilmLoading("")
                            }
                        } else if (!film.collectionsHasMore && film.collectionItems.isNotEmpty()) {
                            item(span = { GridItemSpan(3) }) {
                                FilmEmpty("", "")
                            }
                        }
                    }
                }
            }
        }
    }

}
