/*
 * Shows the playlist that the controller currently has selected as a three-column grid of posters.
 * Every action goes back through the controller: back navigation, opening a title, removing one
 * entry, and deleting the whole playlist. The top bar is built first so it stays visible when the
 * list is missing or empty; in that case an empty-state message replaces the grid. The grid's
 * scroll state belongs to the controller, so the scroll position is kept outside this composable.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.data.SimbaPlaylistItem
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import com.velmefen.simbakatlin.simba.ui.PosterImage as filmCover

@Composable
fun FilmPlaylistDetailScreen(controller: FilmController) {
    // Read once at the start of each composition. It may be null when no playlist is selected, and
    // every use below handles that case.
    val playlist = controller.selectedPlaylist
    Column(
        Modifier.fillMaxSize().background(filmBg),
    ) {
        // With no playlist, the title falls back to fixed Persian text and the subtitle shows a
        // count of 0.
        FilmTopBar(
            title = playlist?.name ?: "پلی‌لیست",
            subtitle = "${playlist?.items?.size ?: 0} عنوان",
            onBack = { controller.back() },
            actions = { playlistTopBarContent(playlist, controller) },
        )
        // A null playlist and an empty one both get the empty state. return@Column leaves only the
        // Column content lambda, so the top bar above stays on screen and the grid is skipped. It
        // also lets the compiler treat playlist as non-null from here on.
        if (playlist == null || playlist.items.isEmpty()) {
            FilmEmpty("این پلی‌لیست خالی است", "از صفحه فیلم یا سریال، آن را به این پلی‌لیست اضافه کن.")
            return@Column
        }
        // Uses the grid state owned by the controller rather than one remembered here.
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = controller.playlistDetailGridState,
            contentPadding = PaddingValues(start = 14.dp, top = 10.dp, end = 14.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // Keys come from itemKey. A null content type puts every cell in one reuse group.
            items(
                items = playlist.items,
                key = { itemKey(it) },
                contentType = { null }
            ) { item ->
                Column(
                    Modifier.clickable { controller.openDetail(item.id, item.kind, item.title) },
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // The remove button is drawn after the cover, so it sits on top. Its own
                    // clickable takes taps on it, so they do not reach the cell's openDetail
                    // handler.
                    Box(Modifier.fillMaxWidth()) {
                        filmCover(
                            controller.image(item.image),
                            item.title,
                            Modifier.fillMaxWidth().height(160.dp),
                            13.dp,
                            item.title
                        )
                        // Round remove button laid over the cover
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(6.dp)
                                .clip(CircleShape)
                                .background(Color.Black.copy(alpha = 0.62f))
                                .clickable { controller.removePlaylistItem(item) }
                                .padding(5.dp)
                        ) {
                            Icon(Icons.Filled.Delete, contentDescription = "حذف", modifier = Modifier.size(14.dp), tint = filmText)
                        }
                    }
                    Text(
                        item.title,
                        color = filmText,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // A missing year becomes an empty Text, which still takes up a line, so cells
                    // with and without a year keep the same layout.
                    Text(item.year ?: "", fontSize = 9.sp, color = filmMuted)
                }
            }
        }
    }
}

/**
 * Combines id and kind, so one id under two kinds gives two keys; for example, id 5 with kind
 * movie gives pli-5-movie. Lazy grid keys must be unique, so each id and kind pair may appear only
 * once per playlist.
 */
private fun itemKey(item: SimbaPlaylistItem): String =
    "pli-${item.id}-${item.kind}"

private fun deleteSelectedPlaylistAction(controller: FilmController) {
    controller.deleteSelectedPlaylist()
}

@Composable
private fun playlistTopBarContent(playlist: SimbaPlaylist?, controller: FilmController) {
    // The delete action appears only when a playlist is selected, so deleteSelectedPlaylist is
    // never offered with nothing selected.
    if (playlist != null) {
        IconButton(onClick = { deleteSelectedPlaylistAction(controller) }) {
            Icon(Icons.Filled.Delete, contentDescription = null)
        }
    }
}
