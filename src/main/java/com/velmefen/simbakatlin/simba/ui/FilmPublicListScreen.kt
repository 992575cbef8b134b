/*
 * Shows one public film list: a top bar, then a loading, error or empty state, or a three-column
 * grid led by a header with the owner, the title, reactions and a follow row. The list comes from
 * film.social.publicListDetail, while the grid scroll state and the number of revealed items live
 * in FilmController, keyed by list id. Posters are revealed in slices of 30 as the grid nears the
 * end of the current slice, and each new count is written back to the controller. Reaction and
 * follow taps go to social methods, and the two private composables below only draw the given
 * state and call back.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail
import kotlinx.coroutines.delay

@Composable
fun FilmPublicListScreen(film: FilmController) {
    val social = film.social
    val detail = social.publicListDetail
    val gridState = film.publicListDetailGridState
    // Starts at the id shown on first composition and is remembered without a key, so only a later
    // change of list counts as a switch.
    var lastDetailId by remember { mutableStateOf(detail?.id) }

    // Scroll back to the top when a different list is shown.
    LaunchedEffect(detail?.id) {
        // The effect also runs on first composition, and the equality check skips the scroll then,
        // so the shared gridState keeps any position it already holds for the same list.
        if (detail?.id != lastDetailId) {
            gridState.scrollToItem(0)
            lastDetailId = detail?.id
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(filmBg)
    ) {
        FilmTopBar(
            title = detail?.name ?: "لیست عمومی",
            subtitle = detail?.owner?.name?.let { "ساخته $it" } ?: "لیست فیلم و سریال",
            onBack = { film.back() }
        )
        when {
            // Branch order matters: the loading and error screens only replace content while no
            // detail exists, so a reload or error with a detail already present still shows the
            // old list in the grid.
            social.publicListDetailLoading && detail == null -> FilmLoading("در حال دریافت لیست...")
            social.publicListDetailError != null && detail == null -> FilmError(social.publicListDetailError!!) { social.retryPublicList() }
            detail == null -> FilmEmpty("لیست پیدا نشد")
            detail.items.isEmpty() -> FilmEmpty("این لیست خالی است")
            else -> {
                // Keyed on detail.id, so switching lists drops the old count and starts from the
                // value the controller holds for the new id.
                var visibleCount by remember(detail.id) { mutableIntStateOf(film.publicListVisibleCount(detail.id)) }
                var loadingMore by remember(detail.id) { mutableStateOf(false) }
                val shouldLoadMore by remember(detail.id) {
                    derivedStateOf {
                        // Falls back to 0 before anything is laid out; grid index 0 is the header,
                        // so poster n sits at index n.
                        val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
                        // Example: with 100 items and visibleCount 30, posters occupy indices 1 to
                        // 30, and loading triggers once index 26 or later is visible; it stays
                        // false once everything is revealed.
                        visibleCount < detail.items.size && lastVisible >= visibleCount - 4
                    }
                }

                // Reveal 30 more items once the grid nears the end of the shown slice.
                LaunchedEffect(shouldLoadMore) {
                    // The effect restarts whenever shouldLoadMore flips; if it turns false during
                    // the delay, the coroutine is cancelled before the count grows, and finally
                    // still clears loadingMore.
                    if (shouldLoadMore && !loadingMore) {
                        loadingMore = true
                        try {
                            delay(250)
                            // Capped at the list size, e.g. 90 of 100 becomes min(120, 100) = 100,
                            // after which shouldLoadMore can no longer be true.
                            visibleCount = minOf(visibleCount + 30, detail.items.size)
                            // Stores the new count so a later composition of this same list id
                            // starts from it rather than from the controller's previous value.
                            film.setPublicListVisibleCount(detail.id, visibleCount)
                        } finally {
                            loadingMore = false
                        }
                    }
                }

                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    state = gridState,
                    contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 28.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    modifier = Modifier.fillMaxSize()
                ) {
                    // Spans all three columns, so the header fills its own row and takes grid
                    // index 0.
                    item(span = { GridItemSpan(3) }) {
                        ListHeader(
                            film = film,
                            detail = detail,
                            onOwnerClick = { film.openUserProfile(detail.owner.id) },
                            onReact = { reaction -> social.reactPublicList(detail.id, reaction) },
                            onFollow = { social.followPublicList(detail.id, detail.isFollowing) }
                        )
                    }
                    // Only the revealed slice is handed to the grid; items past visibleCount are
                    // not composed.
                    val pendingItems = detail.items.take(visibleCount)
                    // Kind and id together make the key, so items of different kinds that share an
                    // id don't collide; lazy grid keys must be unique.
                    items(pendingItems.size, key = { index -> "${pendingItems[index].kind}-${pendingItems[index].id}" }) { index ->
                        val item = pendingItems[index]
                        // Turns the list item into the poster model the shared card expects; the
                        // card image uses the cover when image is null.
                        val poster = SimbaPoster(item.id, item.title, item.kind, year = item.year, image = item.image, cover = item.cover)
                        // A tap opens that title's detail, passing kind along with id and title.
                        FilmPosterCard(poster, film.image(item.image ?: item.cover), {
                            film.openDetail(item.id, item.kind, item.title)
                        })
                    }
                    // Adds a full-width progress row at the bottom while the 250 ms reveal delay
                    // runs.
                    if (loadingMore) {
                        item(span = { GridItemSpan(3) }) {
                            FilmLoading("در حال اضافه کردن نتایج...")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the header rows from detail and sends every tap through the callbacks: the owner card
 * calls onOwnerClick, the pills call onReact with a reaction string, and the follow row calls
 * onFollow.
 */
@Composable
private fun ListHeader(
    film: FilmController,
    detail: SocialPublicListDetail,
    onOwnerClick: () -> Unit,
    onReact: (String) -> Unit,
    onFollow: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 4.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(filmSurface)
                .border(1.dp, filmBorder, RoundedCornerShape(16.dp))
                .clickable(onClick = onOwnerClick)
                .padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is passed through film.image, the same way poster images are.
            SocialAvatar(film.image(detail.owner.avatar), detail.owner.name, 46.dp)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(detail.owner.name, color = filmText, fontSize = 13.sp, fontWeight = FontWeight.Black, maxLines = 1)
                // The count here is the full list size, not the revealed slice.
                Text("سازنده لیست • ${detail.items.size} عنوان", color = filmMuted, fontSize = 9.sp)
            }
            Text(
                "پروفایل",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(filmAccent.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 5.dp),
                color = filmAccent,
                fontSize = 9.sp,
                fontWeight = FontWeight.Black
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(detail.name, modifier = Modifier.weight(1f), color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Black)
            // Tapping the reaction that is already selected sends "none" to clear it; tapping the
            // other one sends its own value, e.g. with myReaction "like", the dislike pill sends
            // "dislike".
            ListReactionPill(true, detail.likes, detail.myReaction == "like") { onReact(if (detail.myReaction == "like") "none" else "like") }
            ListReactionPill(false, detail.dislikes, detail.myReaction == "dislike") { onReact(if (detail.myReaction == "dislike") "none" else "dislike") }
        }
        // Background and border follow isFollowing; onFollow passes the current isFollowing to
        // followPublicList, which is left to choose whether to follow or unfollow.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(if (detail.isFollowing) filmAccent.copy(alpha = 0.16f) else filmSurface)
                .border(1.dp, if (detail.isFollowing) filmAccent else Color.White.copy(alpha = 0.07f), RoundedCornerShape(12.dp))
                .clickable(onClick = onFollow)
                .padding(horizontal = 12.dp, vertical = 9.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                if (detail.isFollowing) "دنبال می\u200cکنی" else "فالو کردن این لیست",
                modifier = Modifier.weight(1f),
                color = if (detail.isFollowing) filmAccent else filmText,
                fontSize = 12.sp,
                fontWeight = FontWeight.Black
            )
            Text("${detail.followers} فالوور", color = filmMuted, fontSize = 9.sp)
        }
    }
}

/**
 * Shows a thumb-up or thumb-down icon, picked by isLike, with an optional count; selected turns
 * the icon and count to the accent tint and fills the background.
 */
@Composable
private fun ListReactionPill(isLike: Boolean, count: Int, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) filmAccent.copy(alpha = 0.18f) else filmSurface)
            .border(1.dp, if (selected) filmAccent else Color.White.copy(alpha = 0.07f), RoundedCornerShape(10.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (isLike) Icons.Filled.ThumbUp else Icons.Filled.ThumbDown,
            if (isLike) "پسندیدن" else "نپسندیدن",
            Modifier.size(15.dp),
            if (selected) filmAccent else filmMuted
        )
        // The count is hidden unless it is positive, so a zero count shows only the icon.
        if (count > 0) {
            Text(
                count.toString(),
                color = if (selected) filmAccent else filmMuted,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
