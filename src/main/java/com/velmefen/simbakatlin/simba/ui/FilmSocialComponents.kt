/*
 * Compose building blocks for the social side of a film screen: reaction pills, avatars, emoji
 * bubbles and picker, skeleton placeholders, and text helpers for relative times and truncation.
 * FilmContentReactionBar reads the current stats and detail from a FilmController and sends every
 * tap back through film.social.reactContent. When the tapped reaction is already the user's, it
 * sends "none", so the same control turns it off. Its emoji picker is local state that the emoji
 * icon toggles and that closes on selection. The time helpers parse ISO-8601 strings with an
 * offset and return the raw input when parsing fails.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.EmojiEmotions
import androidx.compose.material.icons.filled.ThumbDown
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount
import java.time.Duration
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter

/**
 * Pill-shaped toggle. When active, the background, border and content colors switch to accent
 * tints; otherwise the muted palette is used. The icon has no content description, so the count
 * text is the only readable label.
 */
@Composable
private fun ReactionPill(icon: ImageVector, text: String, active: Boolean, onClick: () -> Unit) {
    val background = if (active) filmAccent.copy(alpha = 0.18f) else filmSurface2
    val border = if (active) filmAccent.copy(alpha = 0.38f) else Color.White.copy(alpha = 0.06f)
    val content = if (active) filmAccent else filmMuted
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(background)
            .border(1.dp, border, CircleShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Icon(icon, contentDescription = null, tint = content, modifier = Modifier.size(16.dp))
        Text(text, color = content, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun SocialAvatar(
    avatarUrl: String?,
    name: String,
    size: Dp = 36.dp,
    highlighted: Boolean = false,
) {
    // When highlighted, the box grows by 6dp. For example, size 36 gives 42; the 2dp accent
    // padding leaves 38 filled with the surface color, and the 36dp image sits centered, leaving a
    // 2dp accent ring and a 1dp gap.
    val ringSize = size + if (highlighted) 6.dp else 0.dp
    Box(
        modifier = Modifier
            .size(ringSize)
            .then(
                if (highlighted) {
                    Modifier
                        .clip(CircleShape)
                        .background(filmAccent.copy(alpha = 0.7f))
                        .padding(2.dp)
                } else {
                    Modifier
                },
            )
            .clip(CircleShape)
            .background(filmSurface2),
        contentAlignment = Alignment.Center,
    ) {
        PosterImage(
            avatarUrl,
            name,
            Modifier.size(size),
            size / 2,
            name,
        )
    }
}

/**
 * Kept to one ellipsized line so long metadata never wraps inside a row.
 */
@Composable
internal fun SocialMetaText(text: String, color: Color = filmMuted) {
    Text(
        text = text,
        color = color,
        fontSize = 9.sp,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * When compact is true, the emoji button, emoji bubbles, comments link and picker are dropped,
 * leaving only the like and dislike pills.
 */
@Composable
internal fun FilmContentReactionBar(
    film: FilmController,
    kind: String,
    contentId: String,
    compact: Boolean = false,
) {
    // stats can be null, and every read falls back to zero counts and no active reaction.
    val stats = film.social.contentStats
    // Keyed on contentId, so an open picker closes when the bar switches to different content.
    val showEmojiPicker = remember(contentId) { mutableStateOf(false) }
    val detail = film.detail
    val contentTitle = detail?.title
    // Uses image and falls back to cover. Title, image and year go with every reaction call
    // alongside kind and id.
    val contentImage = detail?.let { film.image(it.image ?: it.cover) }
    val contentYear = detail?.year
    val likeActive = stats?.myReaction == "like"
    val dislikeActive = stats?.myReaction == "dislike"

    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(filmSurface)
            .border(1.dp, filmBorder, RoundedCornerShape(14.dp))
            .padding(horizontal = 10.dp, vertical = 8.dp),
    ) {
        // Works as a toggle: if like is already the user's reaction, it sends "none" to clear it,
        // otherwise "like". The choice uses likeActive as read at the last composition.
        ReactionPill(Icons.Default.ThumbUp, (stats?.likes ?: 0).toString(), likeActive) {
            film.social.reactContent(
                kind = kind,
                id = contentId,
                reaction = if (likeActive) "none" else "like",
                emoji = null,
                title = contentTitle,
                image = contentImage,
                year = contentYear,
            )
        }
        // Same toggle for dislike, sending either "dislike" or "none".
        ReactionPill(Icons.Default.ThumbDown, (stats?.dislikes ?: 0).toString(), dislikeActive) {
            film.social.reactContent(
                kind = kind,
                id = contentId,
                reaction = if (dislikeActive) "none" else "dislike",
                emoji = null,
                title = contentTitle,
                image = contentImage,
                year = contentYear,
            )
        }
        if (!compact) {
            // An icon button that only flips the local picker state; it is tinted while the picker
            // is open.
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(if (showEmojiPicker.value) filmAccent.copy(alpha = 0.15f) else Color.Transparent)
                    .clickable { showEmojiPicker.value = !showEmojiPicker.value }
                    .padding(6.dp),
            ) {
                Icon(
                    Icons.Default.EmojiEmotions,
                    contentDescription = "ایموجی",
                    modifier = Modifier.size(19.dp),
                    tint = if (showEmojiPicker.value) filmAccent else filmMuted,
                )
            }
            if (stats != null && stats.emojis.isNotEmpty()) {
                // Shows at most the first five emoji counts.
                LazyRow(
                    state = rememberLazyListState(),
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    // The key is built from the emoji alone, so the first five counts must have
                    // distinct emojis for LazyRow. Tapping the bubble of the user's own emoji
                    // sends "none"; any other bubble sends "emoji" with that emoji.
                    items(
                        stats.emojis.take(5),
                        key = { "ce-${it.emoji}" },
                    ) { item ->
                        EmojiBubble(
                            item,
                            selected = stats.myEmoji == item.emoji,
                            onClick = {
                                film.social.reactContent(
                                    kind = kind,
                                    id = contentId,
                                    reaction = if (stats.myEmoji == item.emoji) "none" else "emoji",
                                    emoji = item.emoji,
                                    title = contentTitle,
                                    image = contentImage,
                                    year = contentYear,
                                )
                            },
                        )
                    }
                }
            } else {
                // Takes up the remaining width so the comments link stays at the end of the row
                // when there are no emoji counts.
                Spacer(Modifier.weight(1f))
            }
            // Opens comments through the controller. The count beside it shows 0 when there are no
            // stats.
            Row(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable { film.openComments() }
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                Text("نظرات", color = filmAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                Text((stats?.comments ?: 0).toString(), color = filmMuted, fontSize = 9.sp)
            }
        }
    }
    // Rendered below the bar, outside the Row, and never in compact mode, even if the state was
    // left true. A selection first closes the picker, then sends "none" if that emoji is already
    // the user's, otherwise "emoji".
    if (showEmojiPicker.value && !compact) {
        EmojiPickerRow(
            emojis = film.social.emojiOptions,
            selected = stats?.myEmoji,
            onSelected = { emoji ->
                showEmojiPicker.value = false
                film.social.reactContent(
                    kind = kind,
                    id = contentId,
                    reaction = if (stats?.myEmoji == emoji) "none" else "emoji",
                    emoji = emoji,
                    title = contentTitle,
                    image = contentImage,
                    year = contentYear,
                )
            },
            modifier = Modifier.padding(top = 6.dp),
        )
    }
}

/**
 * A selected bubble uses an accent tint for both its background and its count.
 */
@Composable
internal fun EmojiBubble(
    item: SocialEmojiCount,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (selected) filmAccent.copy(alpha = 0.18f) else filmSurface2)
            .clickable(onClick = onClick)
            .padding(horizontal = 7.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(3.dp),
    ) {
        Text(item.emoji, fontSize = 12.sp)
        Text(item.count.toString(), color = if (selected) filmAccent else filmMuted, fontSize = 8.sp)
    }
}

/**
 * Placeholder shaped like a comment line: a 30dp circle for the avatar and a 9dp-tall rounded bar
 * of the given width.
 */
@Composable
internal fun CommentLineSkeleton(width: Dp = 90.dp) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(30.dp)
                .clip(CircleShape)
                .background(filmSurface2),
        )
        Box(
            modifier = Modifier
                .width(width)
                .size(width, 9.dp)
                .clip(RoundedCornerShape(4.dp))
                .background(filmSurface2),
        )
    }
}

// Relative time for the last week, a plain date beyond that.
internal fun socialDateTime(value: String?): String {
    // A null or blank value gives an empty string.
    return if (value.isNullOrBlank()) {
        ""
    } else {
        try {
            val parsed = OffsetDateTime.parse(value)
            val now = OffsetDateTime.now()
            // Negative durations, from timestamps ahead of the device clock, clamp to 0 and fall
            // into the under-a-minute bucket.
            val delta = Duration.between(parsed, now).seconds.coerceAtLeast(0)
            // Buckets use integer division: 7,200 seconds gives 2 in the hours label, and 90,000
            // gives 1 day. At 604,800 seconds or more, the date prints as yyyy/MM/dd in the
            // value's own offset.
            when {
                delta < 60 -> "همین حالا"
                delta < 3600 -> "${delta / 60} دقیقه پیش"
                delta < 86_400 -> "${delta / 3_600} ساعت پیش"
                delta < 604_800 -> "${delta / 86_400} روز پیش"
                else -> parsed.format(DateTimeFormatter.ofPattern("yyyy/MM/dd"))
            }
        } catch (_: Throwable) {
            // Any parse failure, such as a string with no offset, shows the input unchanged.
            value
        }
    }
}

// The time left until a future ISO-8601 moment with an offset, in whole minutes, hours or days;
// the raw value when it doesn't parse.
internal fun socialTimeLeft(value: String): String = try {
    // Moments already past clamp to 0, so an expired value reads as 0 minutes.
    val left = Duration.between(OffsetDateTime.now(), OffsetDateTime.parse(value)).seconds.coerceAtLeast(0)
    when {
        // Integer division rounds down: 3,599 seconds gives 59 minutes, 90,000 gives 1 day, and
        // anything under a minute shows 0 minutes.
        left < 3600 -> "${left / 60} دقیقه دیگر"
        left < 86_400 -> "${left / 3_600} ساعت دیگر"
        else -> "${left / 86_400} روز دیگر"
    }
} catch (_: Throwable) {
    value
}

/**
 * Cuts to maxLen characters, drops trailing whitespace and appends an ellipsis. A 100-character
 * value with maxLen 80 yields at most 81 characters; values at or under maxLen return unchanged.
 */
internal fun truncateSocial(value: String, maxLen: Int = 80): String =
    if (value.length <= maxLen) value else value.take(maxLen).trimEnd() + "…"

@Composable
internal fun EmojiPickerRow(
    emojis: List<String>,
    selected: String?,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth is appended to the caller's modifier. Unlike the bar's emoji list, this row
    // shows every option.
    LazyRow(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(7.dp),
        state = rememberLazyListState(),
    ) {
        // Each key comes from the emoji itself, so the options must be distinct. Selection state
        // is just an equality check against selected, and a null selected highlights nothing.
        items(
            emojis,
            key = { "emoji-$it" },
        ) { emoji ->
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .clip(CircleShape)
                    .background(if (selected == emoji) filmAccent.copy(alpha = 0.2f) else filmSurface2)
                    .border(
                        1.dp,
                        if (selected == emoji) filmAccent.copy(alpha = 0.42f) else Color.White.copy(alpha = 0.06f),
                        CircleShape,
                    )
                    .clickable { onSelected(emoji) },
                contentAlignment = Alignment.Center,
            ) {
                Text(emoji, fontSize = 18.sp)
            }
        }
    }
}
