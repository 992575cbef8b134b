/*
 * Renders the Compose settings page for film downloads. It reads every displayed value from
 * FilmController and sends every change back through a controller method, so the page holds no
 * state of its own. FilmDownloadSettingsScreen stacks cards built by SettingsCard: a downloader
 * choice made of DownloadModeChip rows, a start-delay list, an hourly schedule with two HourPicker
 * grids, a help note and a clear-all row. Highlighting is recomputed on each composition by
 * comparing controller values with each option, and click lambdas are wrapped in remember so the
 * same instance is reused while its keys are unchanged.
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
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmDownloadMode
import java.util.Locale
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Timer

@Composable
fun FilmDownloadSettingsScreen(controller: FilmController) {
    Column(Modifier.fillMaxSize().background(filmBg)) {
        // The back action is remembered with the controller as its key, so a different controller
        // instance gets a fresh lambda instead of one bound to the old controller.
        FilmTopBar("تنظیمات دانلود", "دانلودر داخلی، IDM و ADM", remember(controller) { { controller.back() } })
        // Each card is its own item, so the cards are spaced 14dp apart and padded 16dp from the
        // edges.
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            item {
                SettingsCard("دانلودر پیش‌فرض", Icons.Filled.Download) {
                    DownloadModeChip(controller, FilmDownloadMode.Internal, "داخلی")
                    DownloadModeChip(controller, FilmDownloadMode.Idm, "IDM")
                    DownloadModeChip(controller, FilmDownloadMode.Adm, "ADM")
                    Text("حالت انتخابی، هنگام زدن دکمه دانلود به‌صورت پیش‌فرض انتخاب می‌شود.", color = filmMuted, fontSize = 10.sp, lineHeight = 18.sp)
                }
            }
            item {
                SettingsCard("تایمر شروع دانلود", Icons.Filled.Timer) {
                    // These are fixed delay options in minutes. A row is highlighted only when
                    // downloadDelayMinutes equals one of them exactly, so any other stored value
                    // leaves every row unhighlighted.
                    listOf(0, 15, 30, 60, 120).forEach { minutes ->
                        Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(if (controller.downloadDelayMinutes == minutes) filmAccent.copy(alpha = .14f) else filmSurface2).clickable(onClick = remember(controller, minutes) { { controller.updateDownloadDelayMinutes(minutes) } }).padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                            // A value of 0 gets a dedicated label. Any other value is
                            // interpolated, so 15 becomes "15 دقیقه بعد".
                            Text(if (minutes == 0) "شروع فوری" else "$minutes دقیقه بعد", Modifier.weight(1f), color = if (controller.downloadDelayMinutes == minutes) filmAccent else filmText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            if (controller.downloadDelayMinutes == minutes) Text("فعال", color = filmAccent, fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
            item {
                SettingsCard("زمان‌بندی ساعتی دانلود", Icons.Filled.Timer) {
                    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(filmSurface2).padding(horizontal = 12.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("دانلود فقط در بازه انتخابی", color = filmText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                            // The summary text comes from the controller, and its colour switches
                            // to green only while the schedule is enabled.
                            Text(controller.downloadScheduleSummary(), color = if (controller.downloadScheduleEnabled) filmGreen else filmMuted, fontSize = 9.sp)
                        }
                        // The switch does not flip any local state. It hands the new checked value
                        // to the controller, and the toggle only moves once
                        // downloadScheduleEnabled reads back the new value.
                        Switch(checked = controller.downloadScheduleEnabled, onCheckedChange = remember(controller) { { controller.updateDownloadScheduleEnabled(it) } }, colors = SwitchDefaults.colors(checkedThumbColor = Color.White, checkedTrackColor = filmAccent, uncheckedThumbColor = filmMuted, uncheckedTrackColor = filmSurface))
                    }
                    // The two hour grids and the explanatory note are composed only while the
                    // schedule is enabled.
                    if (controller.downloadScheduleEnabled) {
                        // The start picker highlights in green and the stop picker in red. Bound
                        // references to the same controller method compare equal in Kotlin, so the
                        // remember keys inside HourPicker stay stable across recompositions.
                        Text("ساعت شروع", color = filmMuted, fontSize = 10.sp); HourPicker(controller.downloadStartHour, controller::updateDownloadStartHour, filmGreen)
                        Text("ساعت توقف", color = filmMuted, fontSize = 10.sp); HourPicker(controller.downloadStopHour, controller::updateDownloadStopHour, filmRed)
                        Text("اگر ساعت شروع و توقف یکی باشد، محدودیت زمانی اعمال نمی‌شود. دانلود در ساعت توقف به‌صورت خودکار متوقف و در شروع بعدی ادامه پیدا می‌کند.", color = filmMuted, fontSize = 9.sp, lineHeight = 17.sp)
                    }
                }
            }
            item {
                SettingsCard("راهنما", Icons.Filled.Download) {
                    Text("برای دانلود با IDM یا ADM، برنامه مربوطه باید روی دستگاه نصب باشد.", color = filmMuted, fontSize = 10.sp)
                }
            }
            item {
                // Tapping this row calls clearDownloads directly; nothing in this composable asks
                // for confirmation first.
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(filmSurface).border(1.dp, filmBorder, RoundedCornerShape(14.dp)).clickable(onClick = remember(controller) { { controller.clearDownloads() } }).padding(14.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.Delete, null, modifier = Modifier.size(18.dp), tint = filmRed)
                    Column(Modifier.weight(1f)) {
                        Text("حذف همه دانلودها", color = filmRed, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                        Text("فایل‌های دانلودشده و تاریخچه دانلود پاک می‌شوند.", color = filmMuted, fontSize = 10.sp)
                    }
                }
            }
            // Trailing space keeps the last card from sitting flush against the bottom of the
            // list.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}

/**
 * Draws one selectable row per download mode, with the same look as the delay rows. The row counts
 * as selected when controller.downloadMode equals this mode, and a tap passes that mode to
 * setDownloadModePreference.
 */
@Composable
private fun DownloadModeChip(controller: FilmController, mode: FilmDownloadMode, label: String) {
    val selected = controller.downloadMode == mode
    Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(if (selected) filmAccent.copy(alpha = .14f) else filmSurface2).clickable(onClick = remember(controller, mode) { { controller.setDownloadModePreference(mode) } }).padding(horizontal = 12.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = if (selected) filmAccent else filmText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        if (selected) Text("فعال", color = filmAccent, fontSize = 9.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Shared card shell: a rounded, bordered column with an accent icon and title header. The caller's
 * content runs inside the same column, so each child it emits gets the 9dp vertical spacing.
 */
@Composable internal fun SettingsCard(title: String, icon: ImageVector, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(16.dp)).background(filmSurface).border(1.dp, filmBorder, RoundedCornerShape(16.dp)).padding(14.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) { Icon(icon, null, tint = filmAccent, modifier = Modifier.size(18.dp)); Text(title, color = filmText, fontSize = 14.sp, fontWeight = FontWeight.ExtraBold) }
        content()
    }
}

/**
 * Shows a grid of 24 hour cells and highlights the one equal to hour, using the given colour. A
 * tap reports that hour through onHourSelected; the highlight changes only after the caller passes
 * in the new hour.
 */
@Composable private fun HourPicker(hour: Int, onHourSelected: (Int) -> Unit, color: Color) {
    Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
        // 24 hours laid out in rows of six
        for (row in 0..23 step 6) Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(5.dp)) {
            // Rows start at 0, 6, 12 and 18, and each covers row through row+5, so hours 0 to 23
            // each appear exactly once. The weight(1f) modifier on each cell gives all six cells
            // in a row equal width.
            for (h in row until row + 6) {
                // Locale.US keeps the label digits ASCII whatever the device locale, so 7 renders
                // as "07:00". The click lambda is remembered with both the callback and the hour
                // as keys.
                Box(Modifier.weight(1f).clip(RoundedCornerShape(8.dp)).background(if (hour == h) color else filmSurface2).clickable(onClick = remember(onHourSelected, h) { { onHourSelected(h) } }).padding(vertical = 7.dp), contentAlignment = Alignment.Center) { Text(String.format(Locale.US, "%02d:00", h), color = if (hour == h) Color.White else filmText, fontSize = 9.sp, fontWeight = FontWeight.Bold) }
            }
        }
    }
}
