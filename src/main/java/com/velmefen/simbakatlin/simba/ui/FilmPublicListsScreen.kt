/*
 * Shows a searchable two-column grid of public lists taken from the social state held by
 * FilmController, and loads further pages as the user nears the end. The query text lives in that
 * social object. Typing calls updatePublicListsQuery, and a LaunchedEffect keyed on the query
 * waits, runs the search and scrolls the shared grid state back to the top. A derived flag watches
 * the grid's last visible index and asks for more lists when it comes within four of the end. Each
 * list is drawn by PublicListGridCard, whose open and follow callbacks come from
 * PublicListOpenAction and PublicListFollowAction. Small standalone composables for a clear icon,
 * search hint, loading cell, empty icon and intro heading sit alongside.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.VideoLibrary
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList
import com.velmefen.simbakatlin.simba.ui.PosterImage as RemoteImage
import kotlinx.coroutines.delay
import androidx.compose.foundation.lazy.grid.LazyGridItemScope

/**
 * Expression-bodied composable: it returns the result of the Icon call, an 18dp close glyph tinted
 * with filmMuted.
 */
@Composable
fun renderClearAction() = Icon(
    imageVector = Icons.Rounded.Close,
    contentDescription = "پاک کردن",
    modifier = Modifier.size(18.dp),
    tint = filmMuted,
)

@Composable
fun renderSearchHint() = Text(
    "\u062C\u0633\u062A\u062C\u0648\u06CC \u0644\u06CC\u0633\u062A \u06CC\u0627 \u0646\u0627\u0645 \u06A9\u0627\u0631\u0628\u0631...",
    color = filmMuted,
    fontSize = 11.sp,
)

/**
 * Declared as an extension on LazyGridItemScope, so it can only be called inside a lazy grid item
 * block; it centres a 22dp spinner in a full-width box with 14dp padding.
 */
@Composable
fun LazyGridItemScope.publicListsLoadingItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = filmAccent,
            strokeWidth = 2.dp,
        )
    }
}

@Composable
fun renderEmptyIcon() = Icon(
    imageVector = Icons.Rounded.VideoLibrary,
    contentDescription = null,
    modifier = Modifier.size(18.dp),
    tint = filmAccent,
)

/**
 * Also scoped to LazyGridItemScope: it stacks a large extra-bold heading over a 10sp muted line,
 * both aligned to the start edge.
 */
@Composable
fun LazyGridItemScope.renderPublicListsIntro() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "\u06A9\u0627\u0644\u06A9\u0634\u0646\u200C\u0647\u0627\u06CC \u06A9\u0627\u0631\u0628\u0631\u0627\u0646",
            color = filmText,
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            "\u0644\u06CC\u0633\u062A\u200C\u0647\u0627\u06CC \u0633\u0627\u062E\u062A\u0647\u200C\u0634\u062F\u0647 \u062A\u0648\u0633\u0637 \u06A9\u0627\u0631\u0628\u0631\u0627\u0646 \u0631\u0627 \u0628\u0628\u06CC\u0646 \u0648 \u0628\u0627\u0632 \u06A9\u0646",
            color = filmMuted,
            fontSize = 10.sp,
        )
    }
}

@Composable
fun FilmPublicListsScreen(film: FilmController) {
    // Query, results and grid state all live outside this composable, so they are not reset when
    // the screen leaves composition and comes back.
    val social = film.social
    val query = social.publicListsQuery
    val lists = social.publicListSearchResults
    val gridState = film.publicListsGridState
    // Starts equal to the current query, so the first run of the query effect searches but does
    // not scroll.
    var lastQuery by remember { mutableStateOf(query) }
    // The remember keys rebuild the derived state whenever the list length or the has-more flag
    // changes, so the lambda never holds an old list. Reading layoutInfo inside derivedStateOf
    // re-evaluates it on every scroll, but readers only see a change when the Boolean flips. For
    // example, with 20 lists the flag turns true once the last visible grid index reaches 16.
    val shouldLoadMore by remember(lists.size, social.publicListHasMore) {
        derivedStateOf {
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            lists.isNotEmpty() && social.publicListHasMore && lastVisible >= lists.size - 4
        }
    }
    // Keyed on the Boolean, so a page is requested only when the flag turns true; the false case
    // does nothing. After the page arrives the list size changes, the flag is rebuilt, and it has
    // to become true again before another load.
    LaunchedEffect(shouldLoadMore) { if (shouldLoadMore) social.loadMorePublicLists() }
    // A change of query cancels this coroutine while it is still in the delay. When typing a then
    // ab quickly, only ab is searched, 350ms after the last keystroke. A blank query skips the
    // wait, so clearing the field reloads at once. The search always gets the trimmed text.
    LaunchedEffect(query) {
        if (query.isNotBlank()) delay(350)
        social.searchPublicLists(query.trim())
        // Jump back to the top once the query has really changed
        if (query != lastQuery) {
            gridState.scrollToItem(0)
            lastQuery = query
        }
    }
    Column(Modifier.fillMaxSize().background(FilmBg)) {
        // The subtitle counts only the lists loaded so far, so it grows as more pages arrive.
        FilmTopBar("لیست\u200cهای عمومی", "${lists.size} لیست از کاربران سیمبا", film::back)
        // The trailing clear button appears only while there is text. It sets the query to an
        // empty string, which restarts the effect above with no delay.
        OutlinedTextField(
            value = query,
            onValueChange = social::updatePublicListsQuery,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 6.dp),
            placeholder = { Text("جستجو", color = FilmMuted) },
            leadingIcon = { Icon(Icons.Rounded.Search, null, tint = FilmMuted) },
            trailingIcon = { if (query.isNotEmpty()) IconButton(onClick = { social.updatePublicListsQuery("") }) { Icon(Icons.Rounded.Close, null, tint = FilmMuted) } },
            singleLine = true,
            shape = RoundedCornerShape(12.dp)
        )
        // The order of the branches matters. The full-screen spinner appears only while nothing is
        // loaded yet, so during a new search the old results stay in the grid. The empty message
        // depends on whether the query is blank.
        when {
            social.publicListSearchLoading && lists.isEmpty() ->
                Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator(color = FilmAccent, strokeWidth = 2.dp) }
            lists.isEmpty() -> FilmEmpty(if (query.isBlank()) "هنوز لیست عمومی ساخته نشده" else "لیستی با این نام پیدا نشد")
            else -> LazyVerticalGrid(
                state = gridState,
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 14.dp, top = 6.dp, end = 14.dp, bottom = 30.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // This full-width spacer takes grid index 0, so every list sits one index higher
                // than its place in lists. The load-more check uses these grid indices.
                item(span = { GridItemSpan(2) }) { Spacer(Modifier.size(4.dp)) }
                // Keys built from the list id keep each cell's state with its list when the
                // results change. Lazy grids reject duplicate keys, so two results with the same
                // id cannot both be shown.
                items(lists, key = { "public-list-${it.id}" }) { list ->
                    PublicListGridCard(list, film.image(list.cover), PublicListOpenAction(film, list), PublicListFollowAction(film, list))
                }
                // The loading-more footer spans both columns and shows only while a following page
                // is being fetched.
                if (social.publicListLoadingMore) item(span = { GridItemSpan(2) }) {
                    Box(Modifier.fillMaxWidth().padding(vertical = 18.dp), Alignment.Center) { CircularProgressIndicator(color = FilmAccent, strokeWidth = 2.5.dp, modifier = Modifier.size(34.dp)) }
                }
            }
        }
    }
}

@Composable
private fun PublicListGridCard(list: SocialPublicList, imageUrl: String?, onClick: () -> Unit, onFollow: () -> Unit) {
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(FilmSurface)
            .border(1.dp, FilmBorder, RoundedCornerShape(18.dp))
            .clickable(onClick = onClick)
    ) {
        // An aspect ratio of 0.78 ties the poster height to the column width; a 160dp-wide cell
        // gets a poster about 205dp tall.
        Box(Modifier.fillMaxWidth().aspectRatio(0.78f)) {
            RemoteImage(imageUrl, list.name, Modifier.fillMaxSize(), 0.dp, list.name)
            // The overlay fades from transparent at the top to 72% black at the bottom, drawn over
            // the image.
            Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.72f)))))
            // The item-count badge is pinned to the top end. It is clipped before the background,
            // so the dark fill follows the rounded shape.
            Row(
                Modifier.align(Alignment.TopEnd)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(Color.Black.copy(alpha = 0.55f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(list.itemCount.toString(), color = FilmAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                Text(" عنوان", color = Color.White.copy(alpha = 0.78f), fontSize = 8.sp)
            }
            // The follow pill is a nested clickable, so a tap on it goes to onFollow and not to
            // the card's onClick. Its text and colours swap according to isFollowing.
            Text(
                if (list.isFollowing) "فالو شده" else "فالو",
                Modifier.align(Alignment.TopStart)
                    .padding(8.dp)
                    .clip(RoundedCornerShape(9.dp))
                    .background(if (list.isFollowing) FilmAccent else Color.Black.copy(alpha = 0.55f))
                    .clickable(onClick = onFollow)
                    .padding(horizontal = 9.dp, vertical = 5.dp),
                color = if (list.isFollowing) Color.Black else Color.White,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold
            )
        }
        Column(Modifier.padding(horizontal = 11.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
            Text(list.name, color = FilmText, fontSize = 13.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Row(verticalAlignment = Alignment.CenterVertically) {
                RemoteImage(list.owner.avatar, list.owner.name, Modifier.size(22.dp), 11.dp, list.owner.name)
                Spacer(Modifier.size(6.dp))
                // The weight lets the owner name take the leftover width and end in an ellipsis,
                // which keeps the trailing label in view.
                Text(list.owner.name, Modifier.weight(1f), color = FilmMuted, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // This label has no click handler of its own, so a tap on it falls through to the
                // card's onClick.
                Text(
                    "مشاهده",
                    Modifier.clip(RoundedCornerShape(7.dp))
                        .background(FilmAccent.copy(alpha = 0.12f))
                        .padding(horizontal = 7.dp, vertical = 4.dp),
                    color = FilmAccent,
                    fontSize = 9.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
