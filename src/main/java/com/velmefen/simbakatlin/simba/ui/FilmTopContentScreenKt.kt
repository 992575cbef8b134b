/*
 * Renders a screen ranking the most-viewed titles, reading its list, selected kind, selected
 * period and loading flag from the social part of a FilmController. The kind chips and period
 * chips write the selection back through selectTopContentKind and selectTopContentPeriod. That
 * selection then drives a LaunchedEffect that reloads the list. The grid scroll state is owned by
 * the controller, not by the screen. While loading, a spinner replaces the grid. An empty list
 * shows an empty message. Otherwise a three-column grid shows a full-width header followed by
 * ranked poster cards.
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
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialTopContent

@Composable
fun FilmTopContentScreen(film: FilmController) {
    // The list, selection and loading flag are all read from social during composition, so this
    // screen redraws whenever that state changes.
    val social = film.social
    val content = social.topContentAll
    val kind = social.topContentAllKind
    val period = social.topContentAllPeriod
    val gridState = film.topContentGridState
    // Holds the kind/period pair seen at first composition and after each change, so the effect
    // can tell a first run from a real tab switch.
    var lastTab by remember {
        mutableStateOf(kind to period)
    }

    // Scroll back to the top only when the selected kind/period actually changed
    LaunchedEffect(kind, period) {
        val selected = kind to period
        // On the first run the pair still matches the remembered one, so the list is only loaded
        // and the grid keeps its saved scroll position.
        if (lastTab == selected) {
            social.loadTopContentAll(kind = kind, period = period)
        } else {
            // animateScrollToItem suspends until the animation ends, so the scroll finishes before
            // lastTab is updated and the load starts. If another change cancels the effect
            // mid-scroll, lastTab stays stale and the next run scrolls again.
            gridState.animateScrollToItem(index = 0)
            lastTab = selected
            social.loadTopContentAll(kind = kind, period = period)
        }
    }

    Column(modifier = Modifier.fillMaxSize().background(filmBg)) {
        FilmTopBar(
            title = "پربازدیدترین‌ها",
            subtitle = "بیشترین بازدید فیلم‌ها و سریال‌ها",
            onBack = film::back,
        )

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(7.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            TopContentKindChip(
                label = "فیلم",
                selected = kind == "movie",
                onClick = { social.selectTopContentKind("movie") },
            )
            TopContentKindChip(
                label = "سریال",
                selected = kind == "serie",
                onClick = { social.selectTopContentKind("serie") },
            )
            Spacer(modifier = Modifier.weight(1f))
            // Shows the size of the current list even while a reload is in progress, so it can
            // still reflect the previous selection.
            Text(
                text = "${content.size} عنوان",
                color = filmMuted,
                fontSize = 9.sp,
                fontWeight = FontWeight.Medium,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Each pair is the value sent to selectTopContentPeriod followed by its visible label;
            // a chip is selected when the current period equals that value.
            val periods = listOf("day" to "امروز", "week" to "هفته", "month" to "ماه", "year" to "سال")
            periods.forEach { (value, label) ->
                FilmChip(label = label, selected = period == value, onClick = { social.selectTopContentPeriod(value) })
            }
        }

        when {
            // Loading is checked before emptiness, so a reload always shows the spinner even if
            // the old list was empty.
            social.topContentAllLoading -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = filmAccent, strokeWidth = 2.dp)
            }
            content.isEmpty() -> FilmEmpty("در این بازه بازدیدی ثبت نشده است")
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = gridState,
                contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // Spanning all three columns puts the header on its own row. Because it is a
                // separate item, the indices passed to itemsIndexed still start at 0 for the first
                // title.
                item(span = { GridItemSpan(3) }) { PeriodHeader(kind = kind, period = period) }
                // Stable keys let the grid keep item identity across recompositions. Keys must be
                // unique within the grid, so each id should appear once in content.
                itemsIndexed(
                    content,
                    key = { index, item -> contentKey(kind = kind, period = period, index = index, content = item) },
                ) { index, item ->
                    TopContentGridCard(
                        film = film,
                        item = item,
                        index = index,
                        onClick = { film.openDetail(item.id, item.kind, item.title) },
                    )
                }
            }
        }
    }
}

/**
 * Builds the key from kind, period and the item's id. For example, movie, week and id 42 give
 * "top-all-movie-week-42".
 */
private fun contentKey(kind: String, period: String, index: Int, content: SocialTopContent): Any {
    val identifier = content.id
    return "top-all-$kind-$period-$identifier"
}

@Composable
private fun PeriodHeader(kind: String, period: String) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Any kind other than "serie" gets the movie heading.
        Text(
            text = if (kind == "serie") "سریال‌های پربازدید" else "فیلم‌های پربازدید",
            color = filmText,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(modifier = Modifier.weight(1f))
        // A period outside the four known values falls back to the week label.
        Text(
            text = "بازه " + when (period) {
                "day" -> "امروز"
                "week" -> "هفته"
                "month" -> "ماه"
                "year" -> "سال"
                else -> "هفته"
            },
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .background(filmAccent.copy(alpha = 0.12f))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = filmAccent,
            fontSize = 9.sp,
            fontWeight = FontWeight.Medium,
        )
    }
}

@Composable
internal fun TopContentGridCard(film: FilmController, item: SocialTopContent, index: Int, onClick: () -> Unit) {
    Box(contentAlignment = Alignment.TopStart) {
        // The SimbaPoster is rebuilt from the content item's fields, while the image itself is
        // resolved separately through film.image.
        FilmPosterCard(
            poster = SimbaPoster(
                id = item.id,
                title = item.title,
                type = item.kind,
                image = item.image,
            ),
            image = film.image(item.image),
            onClick = onClick,
        )
        // Rank badge in the poster's corner
        Box(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(6.dp)
                .clip(CircleShape)
                .background(filmAccent)
                .padding(horizontal = 7.dp, vertical = 3.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Index 0 shows "#1", so the rank is the position in the list as returned.
            Text(
                text = "#${index + 1}",
                color = Color.Black,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun TopContentKindChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // The clip comes before the background so the fill is rounded. The clickable comes before the
    // padding so the whole padded area responds to taps. A selected chip gets an accent fill with
    // black text; an unselected one gets a surface fill with a faint white border.
    Text(
        text = label,
        modifier = Modifier
            .clip(RoundedCornerShape(9.dp))
            .background(if (selected) filmAccent else filmSurface)
            .border(1.dp, if (selected) filmAccent else Color.White.copy(alpha = 0.06f), RoundedCornerShape(9.dp))
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = if (selected) Color.Black else filmMuted,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
