/*
 * Draws the trend rows on the home screen and the full trend grid screen from the social state in
 * FilmController. FilmTrendSection keeps its kind and period selection in local state for each
 * scope. It asks social to load that trend, then reads the items and the loading flag from maps
 * indexed by social.trendKey. FilmTrendAllScreen instead reads its scope, kind and period from
 * social and changes them through the selectTrendAll calls. Both screens show posters through
 * TrendPoster, which ranks each poster by its list position, and a tap opens the detail view for
 * that item.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import com.velmefen.simbakatlin.simba.social.SocialTopContent

/**
 * Six home trend sections, shown in list order. Each pairs the scope key sent to social with a
 * title and subtitle. FilmTrendAllScreen looks up its header here and falls back to a generic
 * title for a scope not in this list.
 */
internal val homeTrendScopes = listOf(
    TrendScopeInfo("turkey", "ترندهای ترکی", "محبوب‌ترین‌های ترکیه"),
    TrendScopeInfo("korea", "ترندهای کره‌ای", "محبوب‌ترین‌های کره جنوبی"),
    TrendScopeInfo("usa", "ترندهای آمریکایی", "محبوب‌ترین‌های آمریکا"),
    TrendScopeInfo("animation", "ترندهای انیمیشن", "انیمیشن و انیمه"),
    TrendScopeInfo("year", "ترندهای امسال", "محبوب‌ترین‌های امسال"),
    TrendScopeInfo("all", "ترندهای همه", "همه انواع و ژانرها"),
)

@Composable
internal fun FilmTrendSection(film: FilmController, info: TrendScopeInfo) {
    val social = film.social
    // Both selections are remembered with info.scope as the key. If this composable is reused for
    // a different scope, they reset to "movie" and "week". For the same scope they survive
    // recomposition.
    var kind by remember(info.scope) { mutableStateOf("movie") }
    var period by remember(info.scope) { mutableStateOf("week") }
    // The effect restarts whenever the scope, kind or period changes, and Compose cancels the
    // earlier effect coroutine first.
    LaunchedEffect(info.scope, kind, period) { social.loadTrend(info.scope, kind, period) }
    // The key is built from the same three values as the load. A key with no entry yet reads as an
    // empty list that is not loading, which chooses the empty-text branch.
    val key = social.trendKey(info.scope, kind, period)
    val items = social.trendItems[key].orEmpty()
    val loading = social.trendLoading[key] == true
    Column(Modifier.fillMaxWidth().padding(top = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(info.title, color = FilmText, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                Text(info.subtitle, color = FilmMuted, fontSize = 10.sp)
            }
            Row(Modifier.clip(RoundedCornerShape(11.dp)).background(FilmSurface).padding(3.dp), horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                TrendKindChip("فیلم", kind == "movie") { kind = "movie" }
                TrendKindChip("سریال", kind == "serie") { kind = "serie" }
            }
        }
        Row(Modifier.fillMaxWidth().padding(horizontal = 18.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            listOf("day" to "امروز", "week" to "هفته", "month" to "ماه", "year" to "سال").forEach { (value, label) ->
                FilmChip(label, period == value) { period = value }
            }
            Spacer(Modifier.weight(1f))
            Text(
                text = "مشاهده همه",
                color = FilmAccent,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(FilmAccent.copy(alpha = .12f))
                    .clickable { film.openTrendSection(info.scope, kind, period) }
                    .padding(horizontal = 9.dp, vertical = 6.dp),
            )
        }
        // The loading check comes first, so any items already stored under this key are hidden
        // while a reload runs.
        if (loading) {
            Box(Modifier.fillMaxWidth().height(150.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = FilmAccent, strokeWidth = 2.dp)
            }
        } else if (items.isEmpty()) {
            Text("هنوز ترندی برای این بخش ثبت نشده.", color = FilmMuted, fontSize = 10.sp, modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp))
        } else {
            // The scroll state is requested with a name built from scope, kind and period, for
            // example "home-trend-korea-serie-day", so each combination gets its own state.
            val rowState = film.homeRowState("home-trend-${info.scope}-$kind-$period")
            LazyRow(
                state = rowState,
                contentPadding = PaddingValues(horizontal = 18.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // A lazy list needs a unique key for every item. Scope, kind and period are the
                // same for the whole row, so in practice the item ids must not repeat within one
                // list.
                itemsIndexed(
                    items = items,
                    key = { _, item -> "trend-${info.scope}-$kind-$period-${item.id}" }
                ) { index, item ->
                    TrendPoster(item, index, film) {
                        film.openDetail(item.id, item.kind, item.title)
                    }
                }
            }
        }
    }
}

@Composable
internal fun FilmTrendAllScreen(film: FilmController) {
    val social = film.social
    val trendScope = social.trendAllScope
    // A scope missing from homeTrendScopes still gets a header, using generic title and subtitle
    // text.
    val info = homeTrendScopes.firstOrNull { it.scope == trendScope } ?: TrendScopeInfo(trendScope, "ترندها", "محبوب‌ترین‌ها")
    val items = social.trendAllItems
    // The grid state depends only on the scope, so changing kind or period on this screen keeps
    // the same state object.
    val gridState = film.trendGridState(trendScope)
    Column(Modifier.fillMaxSize().background(FilmBg)) {
        // Once items exist, the subtitle becomes their count, so 20 items show "20 عنوان".
        // Otherwise it shows the scope subtitle.
        FilmTopBar(
            title = info.title,
            subtitle = if (items.isEmpty()) info.subtitle else "${items.size} عنوان",
            onBack = { film.back() },
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The selection goes through social rather than local state. The chips therefore
            // reflect whatever social holds when the screen is shown again.
            TrendKindChip("فیلم", social.trendAllKind == "movie") { social.selectTrendAllKind("movie") }
            TrendKindChip("سریال", social.trendAllKind == "serie") { social.selectTrendAllKind("serie") }
            Spacer(Modifier.weight(1f))
            listOf("day" to "امروز", "week" to "هفته", "month" to "ماه", "year" to "سال").forEach { (value, label) ->
                FilmChip(label, social.trendAllPeriod == value) { social.selectTrendAllPeriod(value) }
            }
        }
        when {
            // As in the home row, loading takes priority over any items already held, and the
            // empty message appears only after loading ends with no items.
            social.trendAllLoading -> {
                FilmLoading("در حال دریافت ترندها...")
            }
            items.isEmpty() -> {
                FilmEmpty("ترندی برای این بخش پیدا نشد")
            }
            else -> {
                LazyVerticalGrid(
                    state = gridState,
                    columns = GridCells.Fixed(3),
                    contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 28.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    modifier = Modifier.fillMaxSize(),
                ) {
                    itemsIndexed(
                        items = items,
                        key = { _, item -> "${item.kind}-${item.id}" },
                    ) { index, item ->
                        TrendPoster(item, index, film) { film.openDetail(item.id, item.kind, item.title) }
                    }
                }
            }
        }
    }
}

@Composable
private fun TrendKindChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The selected chip gets a black label on the accent background. An unselected chip gets a
    // muted label on a transparent background. The whole padded area takes the click.
    Text(
        label,
        color = if (selected) Color.Black else FilmMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) FilmAccent else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(horizontal = 13.dp, vertical = 7.dp),
    )
}

@Composable
private fun TrendPoster(item: SocialTopContent, index: Int, controller: FilmController, onClick: () -> Unit) {
    Box {
        // The SocialTopContent fields are copied into a SimbaPoster for the shared card. The image
        // is also passed separately through controller.image.
        FilmPosterCard(
            SimbaPoster(item.id, item.title, item.kind, image = item.image),
            controller.image(item.image),
            onClick = onClick,
            width = 118.dp,
        )
        // The badge is declared after the card, so it draws on top of it in the top-start corner.
        // The index starts at zero, so the first item shows "#1".
        Box(Modifier.align(Alignment.TopStart).padding(6.dp).clip(CircleShape).background(FilmAccent).padding(horizontal = 7.dp, vertical = 3.dp)) {
            Text("#${index + 1}", color = Color.Black, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
    }
}
