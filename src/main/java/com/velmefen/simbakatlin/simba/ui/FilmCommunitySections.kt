/*
 * Shows community-suggested and user-recommended titles as two home rails and as one full-screen
 * three-column grid that serves either set. All three read lists, loading flags and has-more flags
 * from film.social, and they page by calling social's load functions. In each one a derivedStateOf
 * compares the last visible index against the list size, and a LaunchedEffect requests the next
 * page when that check turns true. Scroll states come from FilmController rather than being
 * created here. Each item becomes a SimbaPoster drawn by FilmPosterCard, with an optional one-line
 * source caption under it.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialCommunityItem

/**
 * Card shared by both home rails; its caption logic matches the grid's except that it has no
 * users-count fallback.
 */
@Composable
private fun CommunityPosterCard(controller: FilmController, item: SocialCommunityItem, width: Int) {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
        // Copies the item's fields into a SimbaPoster, with kind passed as type, so the generic
        // FilmPosterCard can draw it.
        val poster = SimbaPoster(
            id = item.id,
            title = item.title,
            type = item.kind,
            year = item.year,
            image = item.image,
            cover = item.cover
        )
        // The image falls back to item.cover only when item.image is null, and a click opens
        // detail using the item's id, kind and title.
        FilmPosterCard(
            poster = poster,
            image = controller.image(item.image ?: item.cover),
            onClick = { controller.openDetail(item.id, item.kind, item.title) },
            width = width.dp
        )
        // The caption is chosen in this order: a list source with an owner gives the list label,
        // an owner alone gives the owner label, and anything else gives empty text, so no Text is
        // emitted. For example, with source "list", listName null and an owner set, the label has
        // an empty list name before the bullet.
        val source = when {
            !item.ownerName.isNullOrBlank() && item.source == "list" -> "لیست ${item.listName.orEmpty()} • ${item.ownerName}"
            !item.ownerName.isNullOrBlank() -> "از ${item.ownerName}"
            else -> ""
        }
        if (source.isNotBlank()) Text(
            source,
            modifier = Modifier.padding(horizontal = 2.dp),
            color = filmMuted,
            fontSize = 8.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

@Composable
fun FilmCommunityAllScreen(film: FilmController, recommended: Boolean) {
    val social = film.social
    val items = if (recommended) social.recommendedAll else social.communityAll
    val loading = if (recommended) social.recommendedAllLoading else social.communityAllLoading
    val loadingMore = if (recommended) social.recommendedAllLoadingMore else social.communityAllLoadingMore
    val hasMore = if (recommended) social.recommendedAllHasMore else social.communityAllHasMore
    val error = if (recommended) social.recommendedAllError else social.communityAllError
    val gridState = if (recommended) film.recommendedAllGridState else film.communityAllGridState
    // Keying remember on items.size and hasMore rebuilds the derivedStateOf so it captures fresh
    // values. With 30 items and last visible index 26, 26 >= 30 - 4 holds and loading starts. An
    // empty visible list counts as index 0.
    val shouldLoadMore by remember(items.size, hasMore) {
        derivedStateOf {
            val lastIndex = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            items.isNotEmpty() && hasMore && lastIndex >= items.size - 4
        }
    }
    // The effect is keyed on the flag and on loadingMore, so it fires when shouldLoadMore turns
    // true and again after each page load ends while the end of the grid stays in view.
    LaunchedEffect(shouldLoadMore, loadingMore) {
        // Skipping the call while a page is in flight avoids issuing a second request for the same
        // page.
        if (shouldLoadMore && !loadingMore) {
            if (recommended) social.loadMoreRecommendedAll() else social.loadMoreCommunityAll()
        }
    }
    Column(Modifier.fillMaxSize().background(filmBg)) {
        FilmTopBar(
            title = if (recommended) "توصیه‌شده کاربران" else "پیشنهاد کاربران برای تو",
            subtitle = if (items.isEmpty()) {
                if (recommended) "عناوین توصیه‌شده کاربران سیمبا" else "از لیست‌ها و کتابخانه کاربرانی که دنبال می‌کنی"
            } else "${items.size} عنوان",
            onBack = { film.back() }
        )
        // The spinner and the error appear only while the list is empty. After items have loaded,
        // a later error leaves the grid on screen. Retry passes true to the full reload.
        when {
            loading && items.isEmpty() -> FilmLoading("در حال دریافت پیشنهادها...")
            error != null && items.isEmpty() -> FilmError(error) { if (recommended) social.loadRecommendedAll(true) else social.loadCommunityAll(true) }
            items.isEmpty() -> FilmEmpty(if (recommended) "هنوز کاربری عنوانی توصیه نکرده است." else "برای دیدن پیشنهادها چند لیست عمومی یا کاربر را فالو کن.")
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The key joins kind and id, so equal ids of different kinds stay distinct. A
                // repeated kind-id pair would break the lazy grid's unique-key requirement.
                items(items, key = { "${it.kind}-${it.id}" }) { item ->
                    Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                        val poster = SimbaPoster(
                            id = item.id,
                            title = item.title,
                            type = item.kind,
                            year = item.year,
                            image = item.image,
                            cover = item.cover
                        )
                        // No width is passed here, unlike the rails, which pass 122.
                        FilmPosterCard(
                            poster = poster,
                            image = film.image(item.image ?: item.cover),
                            onClick = { film.openDetail(item.id, item.kind, item.title) }
                        )
                        // When there is no owner, this caption can fall back to a count of
                        // recommending users; that happens only when users is above zero.
                        val source = when {
                            !item.ownerName.isNullOrBlank() && item.source == "list" -> "لیست ${item.listName.orEmpty()} • ${item.ownerName}"
                            !item.ownerName.isNullOrBlank() -> "از ${item.ownerName}"
                            item.users > 0 -> "${item.users} کاربر توصیه کرده"
                            else -> ""
                        }
                        if (source.isNotBlank()) Text(
                            source,
                            modifier = Modifier.padding(horizontal = 2.dp),
                            color = filmMuted,
                            fontSize = 8.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
                // The footer spans all 3 columns so the spinner gets its own full row below the
                // last items.
                if (loadingMore) item(span = { GridItemSpan(3) }) { RailLoading() }
            }
        }
    }
}

/**
 * Home rail for community items. It disappears entirely when it is empty and not loading, and it
 * shows a centered spinner during the first load.
 */
@Composable
fun FilmCommunitySection(film: FilmController) {
    val social = film.social
    val items = social.communityItems
    if (items.isEmpty() && !social.communityLoading) return
    val state = film.homeRowState("home-community")
    // Identifies the loaded items so the load-more check restarts when the rail content changes
    val itemsKey = items.joinToString("|") { "${it.kind}-${it.id}" }
    // The threshold is 3 here, against 4 in the grid. More pages exist if either the item feed or
    // the recommended feed has more, since both rails share loadMoreHomeCommunity. With 20 items,
    // a last visible index of 17 triggers it.
    val shouldLoadMore by remember(itemsKey, social.communityHasMoreItems, social.communityHasMoreRecommended) {
        derivedStateOf {
            val lastIndex = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            items.isNotEmpty() && (social.communityHasMoreItems || social.communityHasMoreRecommended) && lastIndex >= items.size - 3
        }
    }
    // There is no loadingMore guard here. Keying on itemsKey makes the effect rerun after each
    // page changes the list, so it loads again if the end is still in view.
    LaunchedEffect(shouldLoadMore, itemsKey) { if (shouldLoadMore) social.loadMoreHomeCommunity() }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        FilmSectionHeader(
            title = "پیشنهاد کاربران برای تو",
            subtitle = if (items.isEmpty()) "در حال جمع‌آوری پیشنهادها..." else "از لیست‌ها و کتابخانه کاربرانی که دنبال می‌کنی",
            onAction = if (items.isEmpty()) null else {{ film.openCommunitySuggestions() }}
        )
        if (items.isEmpty()) {
            Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(24.dp), color = filmAccent, strokeWidth = 2.dp)
            }
        } else {
            LazyRow(state = state, contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The "community-" key prefix keeps these keys distinct from the recommended
                // rail's keys.
                items(items, key = { "community-${it.kind}-${it.id}" }) { item -> CommunityPosterCard(film, item, 122) }
                // The loading flag is shared with the recommended rail, so both rails show the
                // footer during any home page load.
                if (social.communityLoadingMore) item(key = "community-loading") { RailLoading() }
            }
        }
    }
}

/**
 * Same structure as the community rail, but it reads communityRecommended and depends only on
 * communityHasMoreRecommended for paging.
 */
@Composable
fun FilmRecommendedSection(film: FilmController) {
    val social = film.social
    val items = social.communityRecommended
    if (items.isEmpty() && !social.communityLoading) return
    val state = film.homeRowState("home-recommended")
    // Identifies the loaded items so the load-more check restarts when the rail content changes
    val itemsKey = items.joinToString("|") { "${it.kind}-${it.id}" }
    val shouldLoadMore by remember(itemsKey, social.communityHasMoreRecommended) {
        derivedStateOf {
            val lastIndex = state.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            items.isNotEmpty() && social.communityHasMoreRecommended && lastIndex >= items.size - 3
        }
    }
    // This rail triggers the same shared home loader as the community rail, so paging either one
    // can grow both lists.
    LaunchedEffect(shouldLoadMore, itemsKey) { if (shouldLoadMore) social.loadMoreHomeCommunity() }
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        FilmSectionHeader(
            title = "توصیه‌شده کاربران",
            subtitle = if (items.isEmpty()) "در حال دریافت توصیه‌ها..." else "عناوینی که کاربران سیمبا توصیه کرده‌اند",
            onAction = if (items.isEmpty()) null else {{ film.openRecommendedUsers() }}
        )
        if (items.isEmpty()) {
            Box(Modifier.fillMaxWidth().height(120.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(Modifier.size(24.dp), color = filmAccent, strokeWidth = 2.dp)
            }
        } else {
            LazyRow(state = state, contentPadding = PaddingValues(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                items(items, key = { "recommended-${it.kind}-${it.id}" }) { item -> CommunityPosterCard(film, item, 122) }
                if (social.communityLoadingMore) item(key = "recommended-loading") { RailLoading() }
            }
        }
    }
}

@Composable
internal fun RailLoading() = Box(Modifier.width(66.dp).height(190.dp), contentAlignment = Alignment.Center) {
    CircularProgressIndicator(Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
}
