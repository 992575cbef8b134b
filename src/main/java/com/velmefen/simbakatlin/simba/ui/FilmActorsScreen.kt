/*
 * Renders a searchable, paged grid of actors. All of its state lives on a FilmController: query,
 * actor list, loading flags, error, grid state and reset key. The screen reads that state and
 * calls back into the controller for query edits, retries, paging, back navigation and opening a
 * search. Paging follows the scroll position: a derived flag watches the last visible grid cell,
 * and an effect asks for the next page. When the controller changes its reset key, the grid jumps
 * back to the first item.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.ui.PosterImage as filmActorImage

@Composable
fun FilmActorsScreen(film: FilmController) {
    // The grid state is taken from the controller rather than remembered here, so it lives as long
    // as the controller and not just this composable.
    val gridState = film.actorsGridState
    // The flag is remembered per composition, so if the screen leaves composition and comes back,
    // the next effect launch counts as first again.
    var firstComposition by remember { mutableStateOf(true) }

    // Scroll back to the top whenever the list is reset, except on the first composition
    LaunchedEffect(film.actorsResetKey) {
        // On the first launch the effect runs with whatever key is current, so returning early
        // keeps the grid state's existing scroll position.
        if (firstComposition) {
            firstComposition = false
            return@LaunchedEffect
        }
        // This is a suspending jump with no animation, and it is cancelled if the reset key
        // changes again before it finishes.
        gridState.scrollToItem(0)
    }

    // True once the last visible item is within six items of the end and more pages exist
    val shouldLoadMore by remember {
        derivedStateOf {
            // With 30 actors and last visible index 24, the check is 24 >= 24, which is true. With
            // no visible cells the index falls back to 0, so any list of six or fewer actors
            // counts as near the end. The footer cell has index actors.size, so seeing it also
            // passes.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lastVisible >= film.actors.size - 6 && film.actorsHasMore
        }
    }

    // Keyed on the boolean and the loading flag, so it fires when the value changes to true or a
    // page finishes while still near the end, not on every scroll frame.
    LaunchedEffect(shouldLoadMore, film.actorsLoadingMore) {
        // Checking the loading flag stops a second request while a page is in flight. When that
        // page lands, the flag change re-runs the effect, so the next page is requested if the
        // user is still near the end.
        if (shouldLoadMore && !film.actorsLoadingMore) film.loadMoreActors()
    }

    Column(Modifier.fillMaxSize().background(FilmBg)) {
        // The arguments are title, subtitle and a back action that hands navigation to the
        // controller.
        FilmTopBar(
            "بازیگران",
            "ستاره\u200cهای سینما و سریال",
            { film.back() }
        )

        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .height(46.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(FilmSurface)
                .border(1.dp, FilmBorder, RoundedCornerShape(14.dp))
                .padding(horizontal = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Default.Search, contentDescription = null, modifier = Modifier.size(18.dp), tint = FilmMuted)
            // The field is controlled: every keystroke goes to the controller, and the text shown
            // is read back from actorsQuery.
            BasicTextField(
                value = film.actorsQuery,
                onValueChange = film::onActorsQueryChanged,
                modifier = Modifier.weight(1f),
                textStyle = TextStyle(color = FilmText, fontSize = 12.sp),
                singleLine = true,
                cursorBrush = SolidColor(FilmAccent),
                decorationBox = { innerTextField ->
                    Box(contentAlignment = Alignment.CenterStart) {
                        // The hint also shows for a whitespace-only query, because isBlank treats
                        // it as empty.
                        if (film.actorsQuery.isBlank()) {
                            Text("جستجوی بازیگر...", color = FilmMuted, fontSize = 11.sp)
                        }
                        innerTextField()
                    }
                }
            )
            if (film.actorsQuery.isNotBlank()) {
                // Clearing goes through the same callback as typing, so it triggers the same
                // controller handling as any other query change.
                IconButton(onClick = { film.onActorsQueryChanged("") }, modifier = Modifier.size(26.dp)) {
                    Icon(Icons.Default.Close, contentDescription = null, tint = FilmMuted)
                }
            }
        }

        when {
            // Branch order matters. The full-screen loading, error and empty views appear only
            // while the list is empty; once actors exist, the grid is shown and paging status
            // moves to its footer.
            film.actorsLoading && film.actors.isEmpty() -> {
                FilmLoading("در حال دریافت بازیگران...")
            }

            film.actorsError != null && film.actors.isEmpty() -> {
                // Retry reloads with the current query, so an error during a search retries that
                // same search.
                FilmError(film.actorsError!!) { film.loadActors(true, film.actorsQuery) }
            }

            film.actors.isEmpty() -> {
                FilmEmpty("بازیگری پیدا نشد", "عبارت دیگری را جستجو کن.")
            }

            else         -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each cell is keyed on both id and name; lazy keys must be unique, so no two
                // entries may share both.
                val actors = film.actors
                items(
                    actors,
                    key = { "actor-${it.starId}-${it.starName}" }
                ) { actor ->
                    Column(
                        Modifier.clickable { film.openSearchWithQuery(actor.starName ?: "") },
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Arguments are the image URL built by the controller, a content
                        // description, an 88dp size, 44dp (half that size) and the name, with an
                        // empty-string fallback when the name is null.
                        filmActorImage(
                            film.image(actor.img),
                            actor.starName,
                            Modifier.size(88.dp),
                            44.dp,
                            actor.starName ?: ""
                        )
                        Text(
                            actor.starName ?: "",
                            color = FilmText,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2
                        )
                    }
                }

                // The footer spans three cells to match the fixed column count, so it always fills
                // a full row.
                if (film.actorsLoadingMore) {
                    item(span = { GridItemSpan(3) }) {
                        Box(Modifier.fillMaxWidth().padding(14.dp), contentAlignment = Alignment.Center) {
                            CircularProgressIndicator(Modifier.size(22.dp), color = FilmAccent, strokeWidth = 2.dp)
                        }
                    }
                } else if (!film.actorsHasMore && !film.actors.isEmpty()) {
                    // The end message differs depending on whether a search query is active, and
                    // it appears only when no page is loading and no more pages exist.
                    item(span = { GridItemSpan(3) }) {
                        Text(
                            if (film.actorsQuery.isBlank()) "همه بازیگران نمایش داده شد" else "پایان نتایج جستجو",
                            Modifier.fillMaxWidth().padding(14.dp),
                            color = FilmMuted,
                            fontSize = 10.sp
                        )
                    }
                }
            }
        }
    }
}
