/*
 * Drives the search screen entirely from FilmController state: query, tab, results, error, loading
 * flags and suggestion lists. The screen itself holds no search state. Each keystroke goes to
 * onSearchQueryChanged, while submitSearch runs on the keyboard's search action, on retry and on
 * suggestion taps. One when block picks exactly one body: suggestions, spinner, error, empty
 * message or the result grid. The grid pages by watching searchGridState and calling
 * loadMoreSearch near the end.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab

// جستجو: کادر جستجو، زبانه فارسی/انگلیسی، ترندها و جستجوهای اخیر، و نتایج صفحه‌به‌صفحه.
@Composable
fun FilmSearchScreen(controller: FilmController) {
    Column(Modifier.fillMaxSize()) {
        // Back navigation is a bound reference to controller.back.
        FilmTopBar("جستجو", "فیلم و سریال", controller::back)
        // The field shows controller.searchQuery directly, so the text changes only when the
        // controller stores it.
        OutlinedTextField(
            value = controller.searchQuery,
            onValueChange = controller::onSearchQueryChanged,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            placeholder = { Text("نام فیلم یا سریال...") },
            singleLine = true,
            trailingIcon = { if (controller.searchQuery.isNotEmpty()) IconButton({ controller.onSearchQueryChanged("") }) { clearButtonContent() } },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = { controller.submitSearch() }),
        )
        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Adds one chip per SimbaSearchTab entry. A chip is selected when it equals
            // controller.searchTab.
            SimbaSearchTab.entries.forEach { tab -> FilmChip(tab.label, controller.searchTab == tab) { controller.updateSearchTab(tab) } }
        }
        val results = controller.searchResults
        val error = controller.searchError
        // Branch order matters. The short-query check comes first, so a query like "a " (one
        // character after trimming) shows suggestions even if a loading or error flag is still
        // set.
        when {
            controller.searchQuery.trim().length < 2 -> SearchSuggestions(controller)
            controller.searchLoading -> FilmLoading("در حال جستجو...")
            // The retry action re-runs submitSearch with the current query.
            error != null -> FilmError(error, controller::submitSearch)
            results.isEmpty() -> FilmEmpty("نتیجه‌ای پیدا نشد", "نام دیگری را امتحان کن یا زبانه را عوض کن.")
            else -> {
                val state = controller.searchGridState
                // Keyed on results.size, so the collector restarts after each page arrives and
                // checks the position again at once. snapshotFlow emits only when the index
                // changes. With 30 results, loadMoreSearch is called once the last visible index
                // reaches 26, and again for every later index at or past that threshold.
                LaunchedEffect(state, results.size) {
                    snapshotFlow { state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0 }
                        .collect { if (it >= results.size - 4) controller.loadMoreSearch() }
                }
                LazyVerticalGrid(GridCells.Fixed(3), Modifier.fillMaxSize(), state, PaddingValues(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Items are keyed by type and id. The remembered action is rebuilt only when
                    // the controller or the poster changes.
                    items(results, key = { "${it.type}-${it.id}" }) { poster ->
                        FilmPosterCard(poster, controller.image(poster.image ?: poster.cover), remember(controller, poster) { PosterDetailActionC(controller, poster) })
                    }
                    when {
                        // A loading-more footer wins over the end-of-results footer. When more
                        // pages exist and none is loading, no footer is added.
                        controller.searchLoadingMore -> item(span = { GridItemSpan(3) }) { loadingIndicatorContent() }
                        !controller.searchHasMore -> item(span = { GridItemSpan(3) }) { allResultsContent() }
                    }
                }
            }
        }
    }
}

@Composable
private fun SearchSuggestions(controller: FilmController) {
    // Shows the hint card, then trending terms and recent searches. Each section appears only when
    // its list is non-empty.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        item { searchHintContent() }
        if (controller.searchTrending.isNotEmpty()) {
            item { Text("جستجوهای داغ", color = filmText, fontSize = 13.sp, fontWeight = FontWeight.Bold) }
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Tapping a term sets the query first and then submits, so submitSearch runs
                    // once the query already holds that term.
                    items(controller.searchTrending) { term -> FilmChip(term, false) { controller.onSearchQueryChanged(term); controller.submitSearch() } }
                }
            }
        }
        if (controller.searchRecents.isNotEmpty()) {
            item {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("جستجوهای اخیر", Modifier.weight(1f), color = filmText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    // Clears the whole recent list through the controller. Nothing is removed here
                    // locally.
                    Text("پاک کردن همه", Modifier.clickable(onClick = controller::clearSearchRecents).padding(6.dp), color = filmAccent, fontSize = 10.sp)
                }
            }
            // Recent terms use the same set-then-submit order as trending chips.
            items(controller.searchRecents) { term ->
                Text(term, Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(filmSurface).clickable { controller.onSearchQueryChanged(term); controller.submitSearch() }.padding(12.dp), color = filmText, fontSize = 12.sp)
            }
        }
    }
}

@Composable
fun LazyGridItemScope.allResultsContent() {
    // Full-width footer text telling the user that every result is already shown.
    Text(
        text = "همه نتایج نمایش داده شد",
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = filmMuted,
        fontSize = 10.sp,
    )
}


@Composable
fun LazyItemScope.searchHintContent() {
    // Centered card with an icon, a title and the hint that at least two letters are needed.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(filmSurface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            Icon(
                imageVector = Icons.Filled.Whatshot,
                contentDescription = null,
                modifier = Modifier
                    .size(34.dp),
                tint = filmAccent
            )
            Text(
                "جستجوی هوشمند",
                color = filmText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "برای شروع، حداقل ۲ حرف از نام فیلم یا سریال را بنویس. نتایج هم‌زمان با تایپ نمایش داده می‌شوند.",
                color = filmMuted,
                fontSize = 10.sp,
                lineHeight = 18.sp,
            )
        }
    )
}


@Composable
fun clearButtonContent() {
    // The 16 dp muted clear icon used inside the query field's trailing button.
    Icon(
        Icons.Filled.Clear,
        "پاک کردن",
        Modifier.size(16.dp),
        tint = filmMuted
    )
}


@Composable
fun LazyGridItemScope.loadingIndicatorContent() {
    // Full-width padded box with a 24 dp accent spinner, used as the loading-more grid footer.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
        content = {
            CircularProgressIndicator(
                Modifier.size(24.dp),
                color = filmAccent,
                strokeWidth = 2.dp
            )
        }
    )
}
