/*
 * Holds fixed composable lambdas as properties of one object, so each is created once and the same
 * instance is reused wherever it is passed as content. Section headers run in a LazyItemScope and
 * give FilmSectionHeader a title and a subtitle. Row-scoped labels are Text slots tinted with
 * filmAccent or filmMuted. The back-arrow lambda builds its vector on its first composition,
 * stores it in the private field and reuses it afterwards.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal object ComposableSingletons {
    // Back arrow icon, built on first use and then reused.
    private var arrowBackIcon: ImageVector? = null

    /**
     * With a LazyItemScope receiver, these headers can be passed directly as item content of a
     * lazy list.
     */
    val sourcesHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("لینک‌های پخش", "کیفیت یا منبع را انتخاب کن") }
    val aiSuggestionsHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("پیشنهادهای هوش مصنوعی", "از ذخیره‌شده‌ها و لیست‌های کاربران") }
    val inListsHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("در این لیست‌ها", "لیست‌های عمومی که این عنوان را دارند") }
    /**
     * Composes nothing, so any RowScope slot given this lambda stays empty.
     */
    val emptyRowSlot: @Composable RowScope.() -> Unit = {  }
    val similarTitlesHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("پیشنهاد برای تو", "عناوین مشابه") }
    val userSuggestionsHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("پیشنهادهای کاربران برای تو", "از ذخیره‌شده‌ها و لیست‌های عمومی کاربران") }
    val backArrowIcon: @Composable () -> Unit = {
        var imageVector = arrowBackIcon
        if (imageVector == null) {
            // The 24 dp default size matches the 24-unit viewport, so one path unit draws as one
            // dp at default size.
            imageVector = ImageVector.Builder(
                name = "Filled.ArrowBack",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f,
            ).apply {
                addPath(
                    PathBuilder().apply {
                        // Tracing the points: (20,11) to (7.83,11), up to (13.42,5.41), then
                        // (12,4), the tip (4,12), (12,20), (13.41,18.59), back to (7.83,13), right
                        // to (20,13), and up 2 to close at (20,11).
                        moveTo(20.0f, 11.0f)
                        horizontalLineTo(7.83f)
                        lineToRelative(5.59f, -5.59f)
                        lineTo(12.0f, 4.0f)
                        lineToRelative(-8.0f, 8.0f)
                        lineToRelative(8.0f, 8.0f)
                        lineToRelative(1.41f, -1.41f)
                        lineTo(7.83f, 13.0f)
                        horizontalLineTo(20.0f)
                        verticalLineToRelative(-2.0f)
                        close()
                    }.nodes,
                    fill = SolidColor(Color.Black),
                )
            }.build()
            // Later compositions find this non-null and skip rebuilding the path.
            arrowBackIcon = imageVector
        }
        Icon(imageVector, "بازگشت", tint = com.velmefen.simbakatlin.simba.ui.filmText)
    }
    val retryLabel: @Composable RowScope.() -> Unit = { Text("تلاش دوباره", color = com.velmefen.simbakatlin.simba.ui.filmAccent, fontWeight = FontWeight.Bold) }
    val paywallTitle: @Composable () -> Unit = { Text("اشتراک سیمبا لازم است", color = com.velmefen.simbakatlin.simba.ui.filmText) }
    val choosePlanLabel: @Composable RowScope.() -> Unit = { Text("انتخاب برنامه دیگر", color = com.velmefen.simbakatlin.simba.ui.filmAccent, fontWeight = FontWeight.Bold) }
    val downloadEpisodeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Download, "دانلود قسمت", Modifier.size(18.dp), com.velmefen.simbakatlin.simba.ui.filmMuted)
    }
    val buySubscriptionLabel: @Composable RowScope.() -> Unit = { Text("خرید اشتراک", color = com.velmefen.simbakatlin.simba.ui.filmAccent) }
    /**
     * This label uses filmMuted, while the buy label beside it in the list uses filmAccent.
     */
    val laterLabel: @Composable RowScope.() -> Unit = { Text("بعداً", color = com.velmefen.simbakatlin.simba.ui.filmMuted) }
    val aiPreparingHeader: @Composable LazyItemScope.() -> Unit = { FilmSectionHeader("پیشنهادهای هوش مصنوعی", "در حال آماده‌سازی پیشنهادها...") }
    val aiLoadingRow: @Composable LazyItemScope.() -> Unit = {
        Row(Modifier.padding(horizontal = 18.dp), Arrangement.spacedBy(7.dp), Alignment.CenterVertically) {
            // The spinner is 18 dp with a 2 dp stroke, which keeps it close to the height of the
            // 10 sp text.
            CircularProgressIndicator(Modifier.size(18.dp), com.velmefen.simbakatlin.simba.ui.filmAccent, strokeWidth = 2.dp)
            Text("در حال دریافت پیشنهادها...", color = com.velmefen.simbakatlin.simba.ui.filmMuted, fontSize = 10.sp)
        }
    }
}
