/*
 * Shows a FilmController's download tasks as a list of cards, or an empty state when there are
 * none, and sends each card's pause, cancel, resume, retry and remove actions back to the same
 * controller. The status string on each item chooses everything a card shows: its buttons, label,
 * colour, progress bar and footer. A one-second loop keeps a shared timestamp current, which
 * scheduled rows use for their countdowns, and the same loop requests library syncs. Tapping a
 * completed card puts it into dialog state, and the dialog offers three external players when the
 * item has a file URI.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmExternalPlayers
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem
import com.velmefen.simbakatlin.simba.ui.PosterImage
import kotlinx.coroutines.delay

/**
 * Display text only, used as the top-bar subtitle and in the footer of completed cards; the dialog
 * body writes the folder name out literally, so changing this value does not change that text.
 */
private const val DOWNLOAD_FOLDER_LABEL = "Download/Simba"

@Composable
fun FilmDownloadsScreen(film: FilmController) {
    val tasks = film.downloadTasks
    // Because this is Compose state, each tick recomposes the screen and passes the new time to
    // every row, which is what keeps scheduled countdowns moving.
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // A non-null value shows the dialog below; a completed card's click sets it, and the close
    // button, dismissal or any player button clears it.
    var messageItem by remember { mutableStateOf<SimbaDownloadItem?>(null) }
    // Ticks the clock every second and asks for a library sync at most every 20 seconds.
    LaunchedEffect(Unit) {
        // Starting at 0 makes the first pass sync immediately, since now minus 0 is far above the
        // threshold; the variable is local to the effect, so a new effect starts over and syncs
        // again at once.
        var lastSync = 0L
        while (true) {
            now = System.currentTimeMillis()
            // The test is strictly greater, so with ticks about a second apart a sync at time t is
            // skipped at t+20000 and runs at about t+21000.
            if (now - lastSync > 20_000L) {
                film.social.scheduleLibrarySync(0L)
                lastSync = now
            }
            delay(1_000L)
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(FilmBg)) {
        FilmTopBar(
            title = "دانلودها",
            subtitle = DOWNLOAD_FOLDER_LABEL,
            onBack = { film.back() },
        ) {
            IconButton(onClick = { film.openDownloadSettings() }) {
                Icon(Icons.Default.Settings, contentDescription = null)
            }
            // The clear action appears only while there is something to clear.
            if (tasks.isNotEmpty()) {
                Text(
                    text = "پاک کردن",
                    modifier =
                        Modifier
                            .clickable { film.clearDownloads() }
                            .padding(12.dp),
                    color = FilmAccent,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        if (tasks.isEmpty()) {
            FilmEmpty(
                title = "دانلودی وجود ندارد",
                body = "از صفحه فیلم یا سریال، دانلود را انتخاب کن.",
            )
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = film.downloadsListState,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // LazyColumn needs unique keys, so two tasks with the same id would break the
                // list; stable keys also let rows keep their state when tasks are added or
                // removed.
                items(tasks, key = { "download-${it.id}" }) { item ->
                    DownloadRow(
                        controller = film,
                        item = item,
                        nowMs = now,
                        onClick = { messageItem = item },
                    )
                }
            }
        }
    }
    // Placed outside the Column so it draws as a dialog over the screen; the captured item is the
    // one tapped, even if the list changes afterwards.
    messageItem?.let { item ->
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = { messageItem = null },
            confirmButton = {
                TextButton(onClick = { messageItem = null }) {
                    Text("بستن")
                }
            },
            title = { Text("پخش فایل") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(
                        text = "این فایل در پوشه Download/Simba ذخیره شده است. برای نمایش بهتر زیرنویس، بهتر است با VLC Player، MX Player یا KM Player پخش شود.",
                        color = FilmMuted,
                        fontSize = 12.sp,
                        lineHeight = 20.sp,
                    )
                    val uri = item.fileUri
                    // Without a URI the dialog shows only the message and the close button.
                    if (!uri.isNullOrBlank()) {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Each player button passes a different package name with the same URI
                            // and title, then closes the dialog whatever open does.
                            TextButton(onClick = {
                                FilmExternalPlayers.open(context, uri, item.title, "org.videolan.vlc")
                                messageItem = null
                            }) {
                                Text("VLC")
                            }
                            TextButton(onClick = {
                                FilmExternalPlayers.open(context, uri, item.title, "com.mxtech.videoplayer.ad")
                                messageItem = null
                            }) {
                                Text("MX Player")
                            }
                            TextButton(onClick = {
                                FilmExternalPlayers.open(context, uri, item.title, "com.kmplayer")
                                messageItem = null
                            }) {
                                Text("KM Player")
                            }
                        }
                    }
                }
            },
            containerColor = FilmSurface,
        )
    }
}

@Composable
private fun DownloadRow(
    controller: FilmController,
    item: SimbaDownloadItem,
    nowMs: Long,
    onClick: () -> Unit,
) {
    // Queued and downloading share the same controls; the four flags come from one string, so at
    // most one is true, and failed, canceled or unknown statuses set none of them and reach the
    // retry branch.
    val active = item.status == "downloading" || item.status == "queued"
    val paused = item.status == "paused"
    val scheduled = item.status == "scheduled"
    val completed = item.status == "completed"
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(FilmSurface)
                .border(1.dp, FilmBorder, RoundedCornerShape(14.dp))
                .clickable(enabled = completed) { onClick() },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PosterImage(item.image, item.title, Modifier.width(88.dp).height(56.dp), 9.dp, item.title)
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = item.title,
                    color = FilmText,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (!item.episodeTitle.isNullOrBlank()) {
                    Text(
                        text = item.episodeTitle,
                        color = FilmMuted,
                        fontSize = 9.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // Any status not listed here, including queued, scheduled and unknown values, uses
                // the accent colour.
                Text(
                    text = statusText(item, nowMs),
                    color =
                        when (item.status) {
                            "completed" -> FilmGreen
                            "failed", "canceled" -> FilmRed
                            else -> FilmAccent
                        },
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // A queued item with no known size still shows the bar, and its label reads "0 MB
                // / 0 MB" because formatBytes maps zero to that text.
                if (item.total > 0 || active || paused) {
                    LinearProgressIndicator(
                        progress = { item.progress },
                        modifier = Modifier.fillMaxWidth().height(3.dp),
                        color = FilmAccent,
                        trackColor = Color.White.copy(alpha = 0.1f),
                    )
                    Text(
                        text = "${formatBytes(item.bytes)} / ${formatBytes(item.total)}",
                        color = FilmMuted,
                        fontSize = 8.sp,
                    )
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The branch order does not matter because the flags cannot overlap; the else
                // branch covers every status that sets none of them.
                when {
                    completed -> {
                        IconButton(onClick = { controller.removeDownload(item) }) { Text("حذف") }
                    }
                    active -> {
                        IconButton(onClick = { controller.pauseDownload(item.id) }) { Text("توقف") }
                        IconButton(onClick = { controller.cancelDownload(item.id) }) { Text("لغو") }
                    }
                    paused -> {
                        IconButton(onClick = { controller.resumeDownload(item) }) { Text("ادامه") }
                        IconButton(onClick = { controller.removeDownload(item) }) { Text("حذف") }
                    }
                    scheduled -> {
                        IconButton(onClick = { controller.resumeDownload(item) }) { Text("شروع فوری") }
                        IconButton(onClick = { controller.cancelDownload(item.id) }) { Text("لغو") }
                    }
                    else -> {
                        IconButton(onClick = { controller.retryDownload(item) }) { Text("تلاش مجدد") }
                        IconButton(onClick = { controller.removeDownload(item) }) { Text("حذف") }
                    }
                }
            }
        }
        // The footer appears only for completed cards, which are also the only clickable ones, so
        // it sits on cards that open the player dialog.
        if (completed) {
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .background(FilmBg.copy(alpha = 0.48f))
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                verticalArrangement = Arrangement.spacedBy(3.dp),
            ) {
                Text(
                    text = "ذخیره شده در پوشه: $DOWNLOAD_FOLDER_LABEL",
                    color = FilmText.copy(alpha = 0.82f),
                    fontSize = 9.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Text(
                    text = "فایل در گالری ذخیره شده است. برای نمایش بهتر زیرنویس، بهتر است با VLC، MX Player یا KM Player پخش شود.",
                    color = FilmMuted,
                    fontSize = 8.sp,
                    lineHeight = 13.sp,
                )
            }
        }
    }
}

/**
 * Uses binary units, 1 MB being 1,048,576 bytes, and switches to GB at 1024 MB; for example
 * 1,572,864,000 bytes is 1500 MB, and 1500 divided by 1024 is about 1.46, so it prints "1.5 GB",
 * while 5,242,880 bytes prints "5 MB". Zero or negative input gives "0 MB". String.format follows
 * the default locale, so digits and the decimal separator follow device settings.
 */
private fun formatBytes(bytes: Long): String {
    if (bytes <= 0) return "0 MB"
    val mb = bytes / 1_048_576.0
    return if (mb >= 1024) String.format("%.1f GB", mb / 1024.0) else String.format("%.0f MB", mb)
}

/**
 * Takes whole seconds; 125 becomes "2:05" with the minutes word, and 45 becomes "45" with the
 * seconds word. The only caller clamps the value at zero, so negative input does not reach this
 * function from this file.
 */
private fun Long.formatCountdown(): String {
    val minutes = this / 60
    val seconds = this % 60
    return if (minutes > 0) {
        "$minutes:${seconds.toString().padStart(2, '0')} دقیقه"
    } else {
        "$seconds ثانیه"
    }
}

/**
 * An unknown status is shown as its raw string, so new statuses still display something before a
 * case is added here.
 */
private fun statusText(item: SimbaDownloadItem, nowMs: Long): String =
    when (item.status) {
        "completed" -> "دانلود شده • برای پخش روی کارت بزن"
        "failed" ->
            if (item.error.isNullOrBlank()) {
                "دانلود ناموفق • دوباره تلاش کن"
            } else {
                "دانلود ناموفق: ${item.error}"
            }
        "downloading" -> "در حال دانلود..."
        "paused" -> "متوقف شده • برای ادامه دکمه ادامه را بزن"
        "queued" -> "در صف دانلود"
        "scheduled" -> {
            // startAt and nowMs are both in milliseconds; a gap of 90,500 ms truncates to 90
            // seconds and shows "1:30", and once startAt has passed the value clamps to 0 until
            // the status changes.
            val remaining = ((item.startAt - nowMs) / 1_000L).coerceAtLeast(0L)
            "شروع دانلود تا ${remaining.formatCountdown()}"
        }
        "canceled" -> "لغو شده"
        else -> item.status
    }
