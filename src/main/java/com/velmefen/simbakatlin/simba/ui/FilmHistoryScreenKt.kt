/*
 * Renders the watch-history screen as a full-size column with a top bar, followed by either an
 * empty-state message or a lazy list of history entries. It keeps no state of its own. It reads
 * the entries and the list scroll state from the FilmController it is given. Back navigation,
 * clearing, opening a title's detail and deleting an entry are all passed back to that controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.ui.PosterImage

@Composable
fun FilmHistoryScreen(controller: FilmController) {
    Column(Modifier.fillMaxSize().background(filmBg)) {
        // The subtitle shows the entry count, and the clear action is composed only when there is
        // at least one entry.
        FilmTopBar(
            title = "تاریخچه تماشا",
            subtitle = "${controller.history.size} عنوان",
            onBack = { controller.back() },
            actions = { if (controller.history.isNotEmpty()) Text("پاک کردن", modifier = Modifier.clickable { controller.clearHistory() }.padding(12.dp), color = filmAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
        )
        // Passing controller.historyListState instead of a locally remembered state keeps the
        // scroll position with the controller rather than inside this composable.
        if (controller.history.isEmpty()) FilmEmpty("تاریخچه‌ای وجود ندارد", "با شروع تماشا، این بخش پر می‌شود.") else LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = controller.historyListState,
            contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The key joins id and episodeId, so several episodes of one title can appear as
            // separate rows. Each pair must be unique within the list, because LazyColumn requires
            // distinct keys.
            items(controller.history, key = { item -> "history-${item.id}-${item.episodeId}" }) { item ->
                Row(Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(filmSurface).clickable { controller.openDetail(item.id, item.kind, item.title) }.padding(10.dp), horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    PosterImage(controller.image(item.image), item.title, Modifier.width(92.dp).height(58.dp), 9.dp, item.title)
                    // The weight lets the text column take whatever width is left between the
                    // fixed-width poster and the two buttons.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(item.title, color = filmText, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                        // The episode line appears only when episodeTitle is neither null nor
                        // blank.
                        if (!item.episodeTitle.isNullOrBlank()) Text(item.episodeTitle, color = filmMuted, fontSize = 9.sp)
                        // The bar is drawn only when duration is positive, which keeps the
                        // division away from zero. The ratio is clamped to 0..1, so position 90000
                        // with duration 60000 gives 1.5 and shows a full bar.
                        if (item.duration > 0L) LinearProgressIndicator(progress = { (item.position.toFloat() / item.duration.toFloat()).coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth().height(3.dp), color = filmAccent, trackColor = Color.White.copy(alpha = 0.1f))
                    }
                    // The play button performs the same action as tapping the row: it opens the
                    // detail view rather than starting playback here.
                    IconButton(onClick = { controller.openDetail(item.id, item.kind, item.title) }) { Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = filmAccent) }
                    // The delete button hands this single entry to the controller for removal,
                    // while the top-bar action clears every entry.
                    IconButton(onClick = { controller.removeHistory(item) }) { Icon(Icons.Filled.Delete, contentDescription = null, tint = filmMuted) }
                }
            }
        }
    }
}
