/*
 * Shows a watch-time leaderboard with a period selector, the current user's fun-stats card, a
 * podium for the top three, rows for places 4 to 100 and a banner with the user's own rank. The
 * screen keeps only the selected period in local state. Two LaunchedEffects fetch data through the
 * social object from FilmController: the leaderboard reloads whenever the period changes, and the
 * stats load once when the screen enters composition. Everything else is read from that object's
 * state on each recomposition. PodiumCard and RankingRow draw a SocialWatchLeader and open the
 * user's profile on tap. Several small LazyItemScope helpers hold fixed notes and a loading box.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialWatchLeader
import androidx.compose.foundation.lazy.LazyItemScope

/**
 * Scoped to LazyItemScope so it is used inside a lazy column item; fixed muted text with an 18sp
 * line height for wrapped lines.
 */
@Composable
fun LazyItemScope.renderRankingHelpNote() {
    Text(
        "برای ثبت رتبه، کافی است چند دقیقه تماشا کنی؛ رتبه به‌صورت خودکار محاسبه می‌شود.",
        color = filmMuted,
        fontSize = 10.sp,
        lineHeight = 18.sp,
    )
}

/**
 * Wraps FilmEmpty with two fixed strings, a title and a follow-up line.
 */
@Composable
fun LazyItemScope.renderEmptyRanking() {
    FilmEmpty(
        "هنوز رتبه‌بندی نداریم",
        "با تماشای فیلم و سریال، رتبه‌ات را بالا ببر.",
    )
}

/**
 * A bordered card of fixed help text. Clip, background, border and padding are applied in that
 * order, so the fill and the border share the 16dp rounded shape and the padding sits inside the
 * border.
 */
@Composable
fun LazyItemScope.renderRankingTips() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(filmSurface)
            .border(1.dp, filmBorder, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "چطور رتبه و امتیاز بگیرم؟",
            color = filmText,
            fontSize = 13.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            "هر ۱ دقیقه تماشا = ۱ امتیاز",
            color = filmMuted,
            fontSize = 10.sp,
        )
        Text(
            "نظر = ۸ • توییت = ۱۲ • نقد = ۳۰",
            color = filmMuted,
            fontSize = 10.sp,
        )
        Text(
            "استوری = ۱۵ • لایک = ۳ • توصیه = ۱۰ • پلی‌لیست = ۲۰ • دانلود = ۱۵",
            color = filmMuted,
            fontSize = 10.sp,
        )
        Text(
            "لقب شما بر اساس ژانر محبوب، کشور محبوب و فعالیت اجتماعی‌ات تعیین می‌شود؛ مثلاً «عشق کره»، «منتقد حرفه‌ای» یا «پادشاه درام».",
            color = filmMuted,
            fontSize = 9.sp,
            lineHeight = 16.sp,
        )
    }
}

/**
 * A single centred 9sp muted line that fills the width.
 */
@Composable
fun LazyItemScope.renderUpdateNotice() {
    Text(
        "هر ۴ ساعت یک بار رده‌ها بروزرسانی می‌شوند",
        modifier = Modifier.fillMaxWidth(),
        color = filmMuted,
        fontSize = 9.sp,
        textAlign = TextAlign.Center,
    )
}

/**
 * Reserves a 220dp-tall full-width box with a 28dp spinner centred in it.
 */
@Composable
fun LazyItemScope.renderLoadingIndicator() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = filmAccent,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * Medal colours. The podium picks one by a leader's rank value, not by its place in the list.
 */
private val Gold = Color(0xFFFFD54F)
private val Silver = Color(0xFFCFD8DC)
private val Bronze = Color(0xFFD79A63)

@Composable
fun FilmRankingScreen(controller: FilmController) {
    val social = controller.social
    // The period keys are day, week, month and all. Remembering them keeps the chosen period
    // across recompositions, and the screen opens on all.
    var period by remember { mutableStateOf("all") }
    // Keyed on period, so each chip tap cancels any load still running and fetches that period's
    // board.
    LaunchedEffect(period) { social.loadWatchLeaderboard(period) }
    // Keyed on Unit, so the stats load once each time the screen enters composition.
    LaunchedEffect(Unit) { social.loadFunStats() }
    val leaderboard = social.watchLeaderboard
    // A null leaderboard becomes an empty list, so the branches below treat not loaded and no data
    // the same, except for the spinner check.
    val items = leaderboard?.items.orEmpty()
    Column(
        Modifier
            .fillMaxSize()
            .background(FilmBg)
    ) {
        FilmTopBar(
            title = "رتبه‌بندی کاربران",
            subtitle = "بر اساس دقایق تماشا",
            onBack = controller::back,
        )
        LazyColumn(
            Modifier.fillMaxSize(),
            contentPadding = PaddingValues(start = 14.dp, end = 14.dp, top = 8.dp, bottom = 30.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            item {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The pairs map each period key to its chip label. A chip is selected when its
                    // key equals the current period.
                    listOf("day" to "امروز", "week" to "هفته", "month" to "ماه", "all" to "کل").forEach { (key, label) ->
                        FilmChip(label, period == key, onClick = { period = key })
                    }
                    // This spinner beside the chips shows during any leaderboard load, including a
                    // reload while the previous period's rows are still on screen.
                    if (social.watchLeaderboardLoading) {
                        CircularProgressIndicator(
                            color = FilmAccent,
                            strokeWidth = 2.dp,
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .size(17.dp)
                        )
                    }
                }
            }
            item { Text("امتیاز هر کاربر بر اساس دقایق تماشای فیلم و سریال است", color = FilmMuted, fontSize = 11.sp) }
            item { HorizontalDivider(color = FilmBorder) }
            // The stats card appears only once funStats is non-null; until then the list starts
            // directly with the leaderboard branches.
            social.funStats?.let { stats ->
                item {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(20.dp))
                            .background(Brush.linearGradient(listOf(Color(0xFF153A25), Color(0xFF101814))))
                            .border(1.dp, FilmAccent.copy(alpha = 0.24f), RoundedCornerShape(20.dp))
                            .padding(18.dp),
                        verticalArrangement = Arrangement.spacedBy(9.dp)
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Column(Modifier.weight(1f)) {
                                // A blank title falls back to a fixed name.
                                Text(
                                    if (stats.title.isBlank()) "کاربر سیمبا" else stats.title,
                                    color = FilmText,
                                    fontWeight = FontWeight.Black,
                                    fontSize = 18.sp
                                )
                                Text("سطح ${stats.level} • ${stats.levelName}", color = FilmAccent, fontWeight = FontWeight.Bold, fontSize = 12.sp)
                            }
                            // The streak line appears only for a streak above zero.
                            if (stats.streak > 0) {
                                Text("🔥 ${stats.streak} روز متوالی تماشا کردید", color = Color(0xFFFFB74D), fontWeight = FontWeight.Bold, fontSize = 11.sp)
                            }
                        }

                        // XP progress towards the next level, one level per 120 XP
                        val progress = (stats.xp % 120) / 120f
                        // The outer box is the track at 10% white. The inner box fills a fraction
                        // of the width. For xp 300, 300 % 120 = 60 and 60 / 120 = 0.5, so the bar
                        // is half full. For xp 240 the remainder is 0, and the lower bound of 0.02
                        // keeps a sliver visible. A negative remainder is also raised to 0.02.
                        Box(
                            Modifier
                                .fillMaxWidth()
                                .height(9.dp)
                                .clip(RoundedCornerShape(99.dp))
                                .background(Color.White.copy(alpha = 0.1f))
                        ) {
                            Box(
                                Modifier
                                    .fillMaxWidth(progress.coerceIn(0.02f, 1f))
                                    .height(9.dp)
                                    .clip(RoundedCornerShape(99.dp))
                                    .background(FilmAccent)
                            )
                        }
                        Text("${stats.xp} XP • ${stats.watchedMinutes} دقیقه تماشا", color = FilmMuted, fontSize = 10.sp)
                        // The genre line needs a non-blank genre, and the rank suffix is added
                        // only when genreRank is above zero.
                        if (stats.topGenre.isNotBlank()) {
                            Text("ژانر محبوب: ${stats.topGenre}" + (if (stats.genreRank > 0) " • رتبه #${stats.genreRank}" else ""), color = FilmMuted, fontSize = 10.sp)
                        }
                        if (stats.badges.isNotEmpty()) {
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // At most three badges are shown in a single non-wrapping row.
                                stats.badges.take(3).forEach {
                                    Text(
                                        it,
                                        Modifier
                                            .clip(RoundedCornerShape(8.dp))
                                            .background(Color.White.copy(alpha = 0.08f))
                                            .padding(horizontal = 7.dp, vertical = 4.dp),
                                        color = FilmText,
                                        fontSize = 9.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // The full spinner appears only when no leaderboard has arrived yet. While another
            // period loads, the earlier board stays visible, and the small spinner by the chips
            // marks the load.
            if (leaderboard == null && social.watchLeaderboardLoading) {
                item { CircularProgressIndicator(color = FilmAccent) }
            } else if (items.isEmpty()) {
                // Also reached when the leaderboard is null and nothing is loading.
                item { Text("هنوز کسی در این بازه تماشا نکرده است", color = FilmMuted) }
            } else {
                item {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(22.dp))
                            .background(Brush.verticalGradient(listOf(FilmAccent.copy(alpha = 0.2f), FilmSurface, FilmBg)))
                            .border(1.dp, FilmBorder, RoundedCornerShape(22.dp))
                            .padding(horizontal = 8.dp, vertical = 16.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            "۱۰ نفر برتر",
                            Modifier.padding(bottom = 14.dp),
                            color = FilmText,
                            fontWeight = FontWeight.Black,
                            fontSize = 17.sp
                        )
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Bottom
                        ) {
                            // take(3) allows fewer than three leaders. getOrNull then skips
                            // missing podium slots, so with two leaders only second and first are
                            // drawn, centred by the row arrangement.
                            val topThree = items.take(3)
                            // second place on the left, first in the middle, third on the right
                            listOf(1, 0, 2).forEach { index ->
                                val item = topThree.getOrNull(index) ?: return@forEach
                                // Colour, avatar size and highlight all follow the leader's rank
                                // value. An entry in the first three places whose rank is above 2
                                // still gets Bronze and the 68dp size.
                                val color = when (item.rank) {
                                    1 -> Gold
                                    2 -> Silver
                                    else -> Bronze
                                }
                                // The height argument is handed to SocialAvatar inside PodiumCard.
                                // Weight 1 gives each drawn card an equal share of the row.
                                PodiumCard(
                                    item = item,
                                    controller = controller,
                                    color = color,
                                    height = if (item.rank == 1) 84.dp else if (item.rank == 2) 74.dp else 68.dp,
                                    highlighted = item.rank == 1,
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    }
                }
                // drop(3) then take(97) covers places 4 to 100, so together with the podium at
                // most 100 leaders are drawn. All of these rows are built inside a single lazy
                // item, not one item per row.
                val rest = items.drop(3).take(97)
                if (rest.isNotEmpty()) {
                    item {
                        Column(verticalArrangement = Arrangement.spacedBy(7.dp)) {
                            rest.forEach { RankingRow(it, controller) }
                        }
                    }
                }
                // The banner needs a rank above zero. Missing minutes are shown as 0.
                val myRank = leaderboard?.myRank
                if (myRank != null && myRank > 0) item {
                    // This checks only the first 100 items, the ones that are drawn.
                    val inTable = items.take(100).any { it.rank == myRank }
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .background(FilmAccent.copy(alpha = 0.15f))
                            .border(1.dp, FilmAccent.copy(alpha = 0.45f), RoundedCornerShape(16.dp))
                            .padding(horizontal = 14.dp, vertical = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(Icons.Filled.Star, contentDescription = null, modifier = Modifier.size(22.dp), tint = FilmAccent)
                        Column(Modifier.weight(1f)) {
                            // inTable switches both the caption and the trailing tag between the
                            // in-table and keep-going wording.
                            Text(if (inTable) "رتبه شما در جدول بالا" else "رتبه شما", color = FilmMuted, fontSize = 9.sp)
                            Text("#$myRank • ${leaderboard?.myMinutes ?: 0} دقیقه تماشا", color = FilmText, fontWeight = FontWeight.Bold, fontSize = 13.sp)
                        }
                        Text(if (inTable) "در جدول" else "ادامه بده!", color = FilmAccent, fontWeight = FontWeight.Bold, fontSize = 9.sp)
                    }
                }
                else if (controller.loggedIn) item { Text("برای رتبه‌بندی بیشتر تماشا کنید", color = FilmMuted) }
            }
        }
    }
}

/**
 * Podium column for one of the top three. color tints the rank circle, avatar ring, minutes and
 * pedestal. height is passed on as the avatar size, and highlighted enlarges the rank circle, name
 * and pedestal for first place.
 */
@Composable
private fun PodiumCard(
    item: SocialWatchLeader,
    controller: FilmController,
    color: Color,
    height: Dp,
    highlighted: Boolean,
    modifier: Modifier = Modifier,
) {
    // The whole card is clickable, but a userId of zero or less makes the tap do nothing, so there
    // is no profile to open for such entries.
    Column(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .clickable { if (item.userId > 0) controller.openUserProfile(item.userId) }
            .padding(horizontal = 4.dp, vertical = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        Box(
            Modifier
                .size(if (highlighted) 28.dp else 24.dp)
                .clip(CircleShape)
                .background(color),
            contentAlignment = Alignment.Center
        ) {
            Text(
                "${item.rank}",
                color = Color(0xFF1A1A1A),
                fontWeight = FontWeight.Black,
                fontSize = if (highlighted) 14.sp else 12.sp
            )
        }
        // The avatar is clipped to a circle, given a 3dp ring in the medal colour, then padded by
        // 3dp so the ring does not cover the image.
        Box(
            Modifier
                .clip(CircleShape)
                .border(3.dp, color, CircleShape)
                .padding(3.dp)
        ) {
            SocialAvatar(item.avatar, item.name, height, false)
        }
        // A blank name falls back to a fixed label, kept to one line with an ellipsis.
        Text(
            item.name.ifBlank { "کاربر" },
            color = FilmText,
            fontWeight = FontWeight.Bold,
            fontSize = if (highlighted) 15.sp else 13.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        if (item.title.isNotBlank()) {
            Text(
                item.title,
                color = FilmAccent,
                fontWeight = FontWeight.Bold,
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Text(
            "سطح ${item.level} • ${item.levelName}",
            color = FilmMuted,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        // Up to three badges are stacked vertically and centred under the name.
        if (item.badges.isNotEmpty()) {
            Column(
                Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                item.badges.take(3).forEach {
                    Text(
                        it,
                        Modifier
                            .clip(RoundedCornerShape(6.dp))
                            .background(FilmAccent.copy(alpha = 0.14f))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = FilmAccent,
                        fontWeight = FontWeight.Bold,
                        fontSize = 8.sp,
                        maxLines = 1
                    )
                }
            }
        }
        if (item.streak > 0) {
            Text(
                "🔥 ${item.streak} روز مداومت",
                color = Color(0xFFFFB74D),
                fontWeight = FontWeight.Bold,
                fontSize = 9.sp,
                textAlign = TextAlign.Center,
                maxLines = 1
            )
        }
        if (item.topGenre.isNotBlank()) {
            Text(
                "ژانر: ${item.topGenre}",
                color = FilmMuted,
                fontSize = 9.sp,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Text("${item.minutes} دقیقه", color = color, fontWeight = FontWeight.Bold, fontSize = 12.sp)
        // The pedestal has rounded top corners only. Its height and fill opacity are larger for
        // first place, 46dp at 35% against 30dp at 20%.
        Box(
            Modifier
                .fillMaxWidth()
                .height(if (highlighted) 46.dp else 30.dp)
                .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                .background(color.copy(alpha = if (highlighted) 0.35f else 0.2f)),
            contentAlignment = Alignment.Center
        ) {
            // The pedestal label is chosen by rank: 1 and 2 get their own words, and any other
            // rank gets the third.
            Text(
                when (item.rank) {
                    1 -> "طلا"
                    2 -> "نقره"
                    else -> "برنز"
                },
                color = color,
                fontWeight = FontWeight.Black,
                fontSize = 9.sp
            )
        }
    }
}

/**
 * FlowRow is an experimental layout API, hence the opt-in.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RankingRow(item: SocialWatchLeader, controller: FilmController) {
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(15.dp))
            .background(FilmSurface)
            .clickable { if (item.userId > 0) controller.openUserProfile(item.userId) }
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.spacedBy(7.dp)
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The rank cell has a fixed 36dp width, so avatars and names line up across rows
            // whatever the number of digits.
            Text("#${item.rank}", Modifier.width(36.dp), color = FilmMuted, fontWeight = FontWeight.Black, fontSize = 15.sp)
            SocialAvatar(item.avatar, item.name, 64.dp, false)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    item.name.ifBlank { "کاربر" },
                    color = FilmText,
                    fontWeight = FontWeight.Bold,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                if (item.title.isNotBlank()) {
                    Text(item.title, color = FilmAccent, fontWeight = FontWeight.Bold, fontSize = 12.sp, maxLines = 2)
                }
                Text("${item.minutes} دقیقه تماشا", color = FilmMuted, fontSize = 12.sp)
            }
        }
        // The level line gets a streak suffix only for a streak above zero.
        Text(
            "سطح ${item.level} • ${item.levelName}" + if (item.streak > 0) " • 🔥 ${item.streak} روز مداومت" else "",
            color = FilmMuted,
            fontSize = 11.sp,
            lineHeight = 17.sp
        )
        if (item.topGenre.isNotBlank()) {
            Text("ژانر محبوب: ${item.topGenre}", color = FilmMuted, fontSize = 11.sp)
        }
        if (item.badges.isNotEmpty()) {
            // FlowRow wraps up to five badges onto further lines when they do not fit across the
            // card.
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                item.badges.take(5).forEach {
                    Text(
                        it,
                        Modifier
                            .clip(RoundedCornerShape(7.dp))
                            .background(FilmAccent.copy(alpha = 0.12f))
                            .padding(horizontal = 7.dp, vertical = 3.dp),
                        color = FilmAccent,
                        fontWeight = FontWeight.Bold,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                }
            }
        }
    }
}
