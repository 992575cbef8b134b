/*
 * Shows the user's saved titles as a three-column poster grid and reveals them in pages of 30 as
 * the user scrolls. FilmSavedScreen reads film.saved for the header count, the empty state and the
 * grid. It keeps visibleCount and loadingMore as local Compose state. A derived shouldLoad flag
 * watches film.savedGridState, and a LaunchedEffect raises visibleCount after a short pause.
 * Removing one title goes through film.removeSaved, while clearing them all calls
 * film.prefs.clearSaved and then film.refreshLocal, in that order.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import kotlinx.coroutines.delay
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.ui.PosterImage as filmImage
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator

/**
 * Centers a 22 dp accent spinner in a full-width padded box. Because it extends LazyGridItemScope,
 * it can only be called from inside a grid item's content.
 */
@Composable
fun LazyGridItemScope.savedLoadingItem() {
    Box(
        Modifier.fillMaxWidth().padding(14.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            Modifier.size(22.dp),
            color = filmAccent,
            strokeWidth = 2.dp
        )
    }
}

/* --------------------------- ذخیره‌شده --------------------------- */
@Composable
fun FilmSavedScreen(film: FilmController) {
    Column(Modifier.fillMaxSize().background(filmBg)) {
        // The subtitle uses film.saved.size, so it shows the full saved total, not the number of
        // cells revealed so far.
        FilmTopBar(
            title = "ذخیره\u200cشده\u200cها",
            subtitle = "${film.saved.size} عنوان",
            onBack = { film.back() },
            actions = {
                if (film.saved.isNotEmpty()) {
                    // Shown only while something is saved. clearSaved runs before refreshLocal, so
                    // refreshLocal already sees the cleared preferences.
                    Text(
                        "پاک کردن",
                        modifier = Modifier.clickable { film.prefs.clearSaved(); film.refreshLocal() }.padding(12.dp),
                        color = filmAccent,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        )
        if (film.saved.isEmpty()) {
            FilmEmpty("هنوز چیزی ذخیره نکردی", "از صفحه هر فیلم یا سریال، آن را ذخیره کن.")
        } else {
            // Remembered inside the non-empty branch, so it starts at 30 again if the list empties
            // and later fills.
            var visibleCount by remember { mutableIntStateOf(30) }
            // Blocks a second page step while one is pending, and adds the spinner row at the end
            // of the grid.
            var loadingMore by remember { mutableStateOf(false) }
            // Load the next page once the last visible item gets close to the end of the shown items
            val shouldLoad by remember {
                // derivedStateOf notifies only when the boolean flips, not on every scroll frame.
                // With 100 saved and visibleCount 30, it turns true once the last visible index
                // reaches 26. It stays false once visibleCount equals the list size.
                derivedStateOf {
                    val last = film.savedGridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                    visibleCount < film.saved.size && last >= visibleCount - 4
                }
            }
            // Keyed on the flag itself, so a page is added only when shouldLoad goes from false to
            // true. If it stays true after a page is added, nothing more happens until it drops to
            // false and rises again.
            LaunchedEffect(shouldLoad) {
                if (shouldLoad && !loadingMore) {
                    loadingMore = true
                    // The pause lets the spinner row compose before the new cells arrive.
                    delay(250)
                    // Capped at the list size. For example, with 45 saved, 30 becomes 45, not 60.
                    visibleCount = (visibleCount + 30).coerceAtMost(film.saved.size)
                    loadingMore = false
                }
            }
            // The grid state comes from the controller, so the scroll position is held there
            // rather than in this composable.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = film.savedGridState,
                contentPadding = PaddingValues(start = 14.dp, end = 14.dp, top = 10.dp, bottom = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                val shown = film.saved.take(visibleCount)
                // The key joins id and kind, so a movie and a series with the same id stay
                // separate. Two items with the same id and kind would collide, and lazy layouts
                // reject duplicate keys.
                items(
                    shown,
                    key = { item -> "saved-${item.id}-${item.kind}" }
                ) { item ->
                    Column(Modifier.clickable { film.openDetail(item.id, item.kind, item.title) }, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Box(Modifier.fillMaxWidth()) {
                            // Falls back to the cover when the item has no image.
                            filmImage(film.image(item.image ?: item.cover), item.title, Modifier.fillMaxWidth().height(160.dp), 14.dp, item.title)
                            // This clickable is nested inside the card's clickable. A tap on the
                            // close badge removes the item without also opening its detail page.
                            Box(
                                Modifier.align(Alignment.TopEnd).padding(6.dp).clip(CircleShape)
                                    .background(Color.Black.copy(alpha = 0.62f))
                                    .clickable { film.removeSaved(item) }.padding(5.dp)
                            ) {
                                Icon(Icons.Filled.Close, "حذف", Modifier.size(14.dp), tint = filmText)
                            }
                        }
                        Text(item.title, color = filmText, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // A missing year renders as an empty line, so every card keeps the same
                        // height.
                        Text(item.year ?: "", color = filmMuted, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    }
                }
                // Spans all three columns, so the spinner sits on its own row below the last cell.
                if (loadingMore) item(span = { GridItemSpan(3) }) { FilmLoading() }
            }
        }
    }
}
