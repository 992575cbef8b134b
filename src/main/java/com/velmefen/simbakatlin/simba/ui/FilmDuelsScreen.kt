/*
 * Draws the film duels screen and its cards from the state held in `film.social`.
 * `FilmDuelsScreen` asks that state to load duels. It then shows a spinner or a lazy list with one
 * `DuelBoardCard` per duel. Each card works out vote shares from the two sides' counts and hands
 * each side to `DuelBoardSide`. There, tapping the side sends a vote through `social.voteDuel`
 * with the key "a" or "b", and the separate "مشاهده" button calls `openDetail` on the controller.
 * `filmDuelsItem` is a standalone header card meant for use inside a lazy list.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.animation.animateContentSize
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialDuel
import com.velmefen.simbakatlin.simba.social.SocialDuelSide
import com.velmefen.simbakatlin.simba.ui.PosterImage as NetworkImage
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush

@Composable
fun LazyItemScope.filmDuelsItem() {
    val accentTint = filmAccent.copy(alpha = 0.20f)
    val colors = listOf(accentTint, filmSurface)
    // `Offset.Infinite` as the end point makes the linear gradient run from the top-left corner to
    // the bottom-right corner of whatever area the Box ends up drawing.
    val brush = Brush.linearGradient(
        colors=colors, start=Offset.Zero, end=Offset.Infinite
    )
    Box(
        modifier =
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                brush=brush
            )
            .border(
                1.dp,
                filmAccent.copy(alpha = 0.22f),
                RoundedCornerShape(20.dp)
            )
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // The heading asks which one the user picks. The line below it explains that tapping a
            // poster records a vote and the "مشاهده" button opens the title's page.
            Text(
                "کدام را انتخاب می‌کنی؟",
                color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                "روی پوستر بزن تا رأی ثبت شود. با دکمه «مشاهده» وارد صفحه عنوان می‌شوی.",
                color = filmMuted, fontSize = 9.sp
            )
        }
    }
}

@Composable
fun FilmDuelsScreen(film: FilmController) {
    val social = film.social
    // Keyed on `social`, so `loadDuel` runs once when the screen enters composition and again only
    // if `film.social` yields a different instance. Ordinary recompositions do not re-run it.
    LaunchedEffect(social) {
        social.loadDuel()
    }
    val duels = social.duels

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(filmBg),
    ) {
        FilmTopBar(
            title = "دوئل‌های سینمایی",
            subtitle = "انتخاب بهترین فیلم و سریال از نگاه کاربران",
            onBack = { film.back() },
        )

        // The spinner needs both an empty `duels` list and a null `duel`. If `duel` is set while
        // `duels` is empty, the list branch still renders, holding only the leading spacer.
        if (duels.isEmpty() && social.duel == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(26.dp),
                        color = filmAccent,
                        strokeWidth = 2.dp,
                    )
                    Text(
                        "در حال دریافت دوئل‌ها...",
                        color = filmMuted,
                        fontSize = 11.sp,
                    )
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 14.dp, top = 6.dp, end = 14.dp, bottom = 30.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                item {
                    // Together with the 6.dp top content padding, this adds space above the first
                    // card, and the list's 14.dp spacing also applies after it.
                    Spacer(Modifier.height(4.dp))
                }
                // Keys must be unique within a LazyColumn, so two duels with the same id would
                // make it throw. A stable key also keeps each card's `animateContentSize` state
                // attached to the right duel when the list changes.
                items(duels, key = { "duel-${it.id}" }) { item ->
                    DuelBoardCard(controller = film, duel = item)
                }
            }
        }
    }
}

@Composable
private fun DuelBoardCard(
    controller: FilmController,
    duel: SocialDuel,
) {
    // Clamping the total to at least 1 keeps the percent division finite. Example: 3 and 1 votes
    // give total 4, so 75% and 25%. With 0 and 0 the total becomes 1 and both sides show 0%.
    val total = (duel.a.votes + duel.b.votes).coerceAtLeast(1)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(filmSurface)
            .border(1.dp, filmBorder, RoundedCornerShape(20.dp))
            .padding(12.dp)
            .animateContentSize(),
        verticalArrangement = Arrangement.spacedBy(11.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the exact kind "serie" gets the series label. Any other value, including an
            // unexpected one, is labelled as a film.
            Text(
                if (duel.kind == "serie") "سریال" else "فیلم",
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp))
                    .background(filmAccent.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 4.dp),
                color = filmAccent,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.weight(1f))
            // This count reads `duel.totalVotes`, while the percentages and bar use `a.votes +
            // b.votes`, so the two figures come from separate fields.
            Text(
                "${duel.totalVotes.toString()} رأی",
                color = filmMuted,
                fontSize = 9.sp,
                fontWeight = FontWeight.SemiBold,
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // `sideKey` serves two purposes. Compared with `myVote`, it marks the chosen side. It
            // is also the value `DuelBoardSide` sends to `voteDuel`.
            DuelBoardSide(
                controller = controller,
                duel = duel,
                side = duel.a,
                sideKey = "a",
                selected = duel.myVote == "a",
                percent = duel.a.votes * 100f / total,
                modifier = Modifier.weight(1f),
            )
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text("VS", color = filmAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            DuelBoardSide(
                controller = controller,
                duel = duel,
                side = duel.b,
                sideKey = "b",
                selected = duel.myVote == "b",
                percent = duel.b.votes * 100f / total,
                modifier = Modifier.weight(1f),
            )
        }

        // Vote share bar; the small offset keeps both weights above zero
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(100.dp))
                .background(filmBg.copy(alpha = 0.55f))
                .padding(3.dp),
        ) {
            // Weights compare the two sides by vote count. With 3 and 1 votes they are 3.01 and
            // 1.01, about a 75:25 split. With 0 and 0 the bar splits evenly. `coerceAtLeast(0)`
            // stops a negative count from dropping the weight to zero or below.
            Box(
                Modifier
                    .weight(duel.a.votes.coerceAtLeast(0) + 0.01f)
                    .height(6.dp)
                    .clip(RoundedCornerShape(100.dp))
                    .background(filmAccent),
            )
            Spacer(Modifier.size(2.dp))
            Box(
                Modifier
                    .weight(duel.b.votes.coerceAtLeast(0) + 0.01f)
                    .height(6.dp)
                    .clip(RoundedCornerShape(100.dp))
                    .background(Color(0xFF7C4DFF)),
            )
        }

        // The hint appears once `myVote` is set. Tapping a side again calls `voteDuel` with that
        // side's key, and the controller decides what a repeat vote does.
        if (duel.myVote != null) {
            Text(
                "رأی تو ثبت شد • برای تغییر دوباره انتخاب کن",
                color = filmMuted,
                fontSize = 8.sp,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
            )
        }
    }
}

@Composable
private fun DuelBoardSide(
    controller: FilmController,
    duel: SocialDuel,
    side: SocialDuelSide,
    sideKey: String,
    selected: Boolean,
    percent: Float,
    modifier: Modifier,
) {
    // The whole side is clickable to vote. The "مشاهده" button inside it has its own clickable,
    // which takes the tap, so opening the detail page does not also cast a vote.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) filmAccent.copy(alpha = 0.14f) else filmBg.copy(alpha = 0.42f))
            .border(
                1.dp,
                if (selected) filmAccent else Color.White.copy(alpha = 0.06f),
                RoundedCornerShape(14.dp),
            )
            .clickable { controller.social.voteDuel(duel.id, sideKey) }
            .padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(0.7f)
                .clip(RoundedCornerShape(11.dp)),
        ) {
            // The poster source comes from `controller.image(side.image)`. The surrounding Box
            // clips it to the same 11.dp corner radius.
            NetworkImage(
                controller.image(side.image),
                side.title,
                Modifier.fillMaxSize(),
                11.dp,
                side.title,
            )
            // When this side matches `myVote`, a check badge is overlaid in the poster's top-end
            // corner, alongside the accent border and tint.
            if (selected) {
                Box(
                    Modifier
                        .align(Alignment.TopEnd)
                        .padding(5.dp)
                        .size(18.dp)
                        .clip(RoundedCornerShape(9.dp))
                        .background(filmAccent),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("✓", color = Color.Black, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
        Text(
            side.title,
            color = filmText,
            fontSize = 10.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        // `toInt()` truncates rather than rounds. For example, 2 and 1 votes show 66% and 33%,
        // which adds up to 99.
        Text(
            "${side.votes.toString()} رأی • ${percent.toInt()}%",
            color = if (selected) filmAccent else filmMuted,
            fontSize = 8.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            "مشاهده",
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(filmAccent)
                .clickable { controller.openDetail(side.id, duel.kind, side.title) }
                .padding(vertical = 6.dp),
            color = Color.Black,
            fontSize = 9.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
    }
}
