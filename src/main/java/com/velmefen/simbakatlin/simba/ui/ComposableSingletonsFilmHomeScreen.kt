/*
 * Holds a fixed set of Compose content lambdas for icons, section headers, a title and a footer.
 * Each is stored in a val of one object, so it is built once when the object initializes and the
 * same instance goes to every caller. Most are plain Material icons or Text tinted with filmText
 * or filmMuted, and the section headers pass two string arguments to FilmSectionHeader.
 * cameraGlyph draws its shape by hand on a Canvas instead of using an icon. No state is shared
 * between the members, and none depends on call order.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletonsFilmHomeScreen {

    /**
     * Shares its tint with savedIcon, downloadsIcon, tweetIcon and menuIcon, so changing filmText
     * recolors all five together.
     */
    internal val searchIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Search,
            contentDescription = "\u062c\u0633\u062a\u062c\u0648",
            tint = filmText,
        )
    }

    internal val savedIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Bookmark,
            contentDescription = "\u0630\u062e\u06cc\u0631\u0647\u200c\u0634\u062f\u0647\u200c\u0647\u0627",
            tint = filmText,
        )
    }

    internal val downloadsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Download,
            contentDescription = "\u062f\u0627\u0646\u0644\u0648\u062f\u0647\u0627",
            tint = filmText,
        )
    }

    internal val tweetIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Forum,
            contentDescription = "\u062a\u0648\u06cc\u06cc\u062a",
            tint = filmText,
        )
    }

    internal val menuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Menu,
            contentDescription = "\u0645\u0646\u0648",
            tint = filmText,
        )
    }

    /**
     * The body never uses the LazyItemScope receiver; the receiver only makes the type match the
     * content parameter of a lazy-list item, as with popularStarsHeader and footer.
     */
    internal val countdownHeader: @Composable LazyItemScope.() -> Unit = {
        FilmSectionHeader(
            "\u0634\u0645\u0627\u0631\u0634 \u0645\u0639\u06a9\u0648\u0633",
            "\u0642\u0633\u0645\u062a \u0628\u0639\u062f\u06cc \u0631\u0627 \u0627\u0632 \u062f\u0633\u062a \u0646\u062f\u0647",
        )
    }

    internal val popularStarsHeader: @Composable LazyItemScope.() -> Unit = {
        FilmSectionHeader(
            "\u0633\u062a\u0627\u0631\u0647\u200c\u0647\u0627\u06cc \u0645\u062d\u0628\u0648\u0628",
            "\u0628\u0627\u0632\u06cc\u06af\u0631\u0627\u0646 \u067e\u0631\u0637\u0631\u0641\u062f\u0627\u0631",
        )
    }

    /**
     * A centered two-line block with 4dp between the lines; the 28dp vertical padding sets its
     * distance from the list items around it.
     */
    internal val footer: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 28.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                "\u0633\u06cc\u0645\u0628\u0627",
                color = filmMuted,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
            // Dimmer and smaller than the line above: filmMuted at 55% alpha and 10sp, against
            // 12sp bold.
            Text(
                "\u062a\u0645\u0627\u0634\u0627 \u0628\u062f\u0648\u0646 \u0645\u0631\u0632\u060c \u0647\u0631 \u062c\u0627 \u06a9\u0647 \u0628\u0627\u0634\u06cc",
                color = filmMuted.copy(alpha = 0.55f),
                fontSize = 10.sp,
            )
        }
    }

    /**
     * No color is set, so the text color comes from the surrounding content color rather than from
     * filmText.
     */
    internal val whatToWatchTitle: @Composable () -> Unit = {
        Text(
            "\u0686\u06cc \u0628\u0628\u06cc\u0646\u0645\u061f",
            fontSize = 12.sp,
            fontWeight = FontWeight.SemiBold,
        )
    }

    /**
     * contentDescription is null, so accessibility services treat the icon as decorative; with no
     * tint it takes the ambient content color, at 19dp.
     */
    internal val aiPickerIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(19.dp),
        )
    }

    // Outlined rounded square with a lens circle and a small filled dot near the top-right corner.
    internal val cameraGlyph: @Composable () -> Unit = {
        Canvas(modifier = Modifier.size(18.dp)) {
            // Both sizes are converted to pixels inside the draw scope, so the glyph keeps its
            // proportions at any screen density.
            val strokeWidth = 1.8.dp.toPx()
            val corner = 5.dp.toPx()
            // With no topLeft or size given, the outline spans the whole 18dp canvas.
            drawRoundRect(
                color = Color(0xFFE1306C),
                cornerRadius = CornerRadius(corner, corner),
                style = Stroke(width = strokeWidth),
            )
            // With the default center, the lens sits in the middle; on the 18dp square its radius
            // is 18 × 0.22 = 3.96dp.
            drawCircle(
                color = Color(0xFFE1306C),
                radius = size.minDimension * 0.22f,
                style = Stroke(width = strokeWidth),
            )
            // Filled because no style is passed; its radius is 1.8 × 0.9 = 1.62dp, and its center
            // lands 13.32dp across and 4.68dp down on the 18dp canvas.
            drawCircle(
                color = Color(0xFFE1306C),
                radius = strokeWidth * 0.9f,
                center = Offset(size.width * 0.74f, size.height * 0.26f),
            )
        }
    }

    /**
     * Uses a fixed color instead of a theme value, and contentDescription is null, so the icon is
     * decorative.
     */
    internal val telegramIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.Send,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF229ED9),
        )
    }
}
