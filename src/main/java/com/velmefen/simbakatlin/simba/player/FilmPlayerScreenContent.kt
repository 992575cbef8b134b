/*
 * Provides the player's small control visuals: white icons for the back, settings and lock
 * buttons, and a custom slider track and thumb. The track reads the position from the SliderState
 * it is given, and the thumb is drawn on its own with no state. Both use filmAccent as their
 * accent color.
 */
package com.velmefen.simbakatlin.simba.player

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.ui.filmAccent

@Composable
internal fun backButtonContent() {
    Icon(Icons.Rounded.ArrowForward, contentDescription = "بازگشت", tint = Color.White)
}

/** مسیر اسلایدر: بخش پرشده با گرادیان رنگ اصلی تا سفید. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun sliderTrack(state: SliderState) {
    val range = state.valueRange
    val start = range.start
    val endInclusive = range.endInclusive
    // Maps the value onto 0..1 within the range; for a range of 0..200 and a value of 50, the fill
    // covers a quarter of the rail. The coercion keeps the bar within the rail if the value falls
    // outside the range.
    val progress = if (endInclusive > start) {
        (
            (state.value - start) /
                (endInclusive - start)
            ).coerceIn(0f, 1f)
    } else {
        // An empty or inverted range would divide by zero or by a negative span, so the fill stays
        // empty.
        0f
    }
    // The outer box is the translucent full-length rail, and the inner box is drawn over it to
    // show the filled fraction.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(6.dp)
            .clip(CircleShape)
            .background(Color.White.copy(alpha = 0.18f)),
    ) {
        // fillMaxWidth(progress) takes a fraction of the rail's width, and clipping rounds both
        // ends of the fill.
        Box(
            modifier = Modifier
                .fillMaxWidth(progress)
                .height(6.dp)
                .clip(CircleShape)
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            filmAccent,
                            Color.White.copy(alpha = 0.88f),
                        ),
                    ),
                ),
        )
    }
}

@Composable
internal fun settingsIcon() {
    Icon(Icons.Rounded.Settings, contentDescription = "تنظیمات", tint = Color.White)
}

@Composable
internal fun unlockButtonContent() {
    // Uses the same Lock icon as lockButtonContent, so only the content description tells the two
    // apart.
    Icon(Icons.Rounded.Lock, contentDescription = "باز کردن قفل", tint = Color.White)
}

@Composable
internal fun lockButtonContent() {
    Icon(Icons.Rounded.Lock, contentDescription = "قفل", tint = Color.White)
}

/** دستگیرهٔ اسلایدر: دایرهٔ سفید با سایه و حاشیهٔ رنگ اصلی. */
@Composable
internal fun sliderThumb() {
    // The shadow comes before the clip so it is drawn outside the circle instead of being cut off.
    // The border is drawn over the white fill.
    Box(
        modifier = Modifier
            .size(17.dp)
            .shadow(9.dp, CircleShape)
            .clip(CircleShape)
            .background(Color.White)
            .border(2.5.dp, filmAccent, CircleShape),
    )
}
