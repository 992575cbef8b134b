/*
 * Draws the playlist UI from the state held in a FilmController: a bottom sheet that adds the
 * current film to a playlist, a full screen listing the playlists, and a shared dialog for naming
 * a new playlist. The controller holds the sheet and dialog flags, the playlist list and the
 * list's scroll state, and these composables read that state and report taps back to it. Both the
 * sheet and the screen compose CreatePlaylistDialog while playlistNameDialogOpen is set, so
 * showCreatePlaylist opens the dialog from either one. The screen pages its list locally, showing
 * a growing prefix of the playlists.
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
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.PlaylistAdd
import androidx.compose.material.icons.filled.ViewList
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist
import com.velmefen.simbakatlin.simba.ui.PosterImage as RemoteImage
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmPlaylistAddSheet(film: FilmController) {
    // Returning before rememberModalBottomSheetState means the sheet state is forgotten while the
    // sheet is closed, so each opening starts with a new state.
    if (!film.playlistAddSheetOpen) return
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-expanded
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // A swipe-down or scrim tap only calls dismissAddToPlaylist, and the sheet stays on screen
    // until the controller clears playlistAddSheetOpen.
    ModalBottomSheet(onDismissRequest = { film.dismissAddToPlaylist() }, sheetState = sheetState, containerColor = filmSurface) {
        Column(modifier = Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.navigationBars).padding(horizontal = 18.dp, vertical = 10.dp), verticalArrangement = Arrangement.spacedBy(9.dp)) {
            Text("افزودن به پلی‌لیست", color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text("یک پلی‌لیست انتخاب کن یا پلی‌لیست جدید بساز.", color = filmMuted, fontSize = 11.sp)
            // This row opens the name dialog without closing the sheet, and the dialog is drawn
            // over it by the check at the end of this function.
            Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(filmAccent.copy(alpha = 0.12f)).clickable { film.showCreatePlaylist() }.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.Add, null, modifier = Modifier.size(18.dp), tint = filmAccent)
                Text("پلی‌لیست جدید", color = filmAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // This is a plain loop rather than a lazy list, so every playlist row is composed at
            // once, in the order of film.playlists.
            for (playlist in film.playlists) {
                // Only the playlist id is passed, and the controller decides which film counts as
                // current.
                Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(filmSurface2).clickable { film.addCurrentToPlaylist(playlist.id) }.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Default.PlaylistAdd, null, modifier = Modifier.size(18.dp), tint = filmMuted)
                    Text(playlist.name, color = filmText, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                    Text(playlist.items.size.toString(), color = filmMuted, fontSize = 10.sp)
                }
            }
            Spacer(modifier = Modifier.height(10.dp))
        }
    }
    // The dialog is outside the ModalBottomSheet but after the early return, so this call shows it
    // only while the sheet flag is also set.
    if (film.playlistNameDialogOpen) CreatePlaylistDialog(film)
}

@Composable
fun FilmPlaylistsScreen(film: FilmController) {
    Column(modifier = Modifier.fillMaxSize().background(filmBg)) {
        // The subtitle counts all playlists, not just the paged visibleCount.
        FilmTopBar(
            "پلی‌لیست‌های من",
            "${film.playlists.size} پلی‌لیست",
            { film.back() },
            { IconButton(onClick = { film.showCreatePlaylist() }) { Icon(Icons.Default.Add, null) } }
        )
        if (film.playlists.isEmpty()) {
            FilmEmpty(
                "هنوز پلی‌لیستی نساختی",
                "با دکمه + یک پلی‌لیست بساز و فیلم‌ها را داخلش ذخیره کن.",
                "ساخت پلی‌لیست",
                { film.showCreatePlaylist() }
            )
        } else {
            // These are remembered inside the else branch, so they are dropped when the list
            // becomes empty and start again at 20 once playlists exist again.
            var visibleCount by remember { mutableIntStateOf(20) }
            var loadingMore by remember { mutableStateOf(false) }
            // derivedStateOf turns the scroll position into one boolean. For example, with 45
            // playlists and visibleCount 20, it becomes true once the last visible index reaches
            // 17. If no items are laid out, the index falls back to 0.
            val shouldLoadMore by remember {
                derivedStateOf {
                    visibleCount < film.playlists.size &&
                        (film.playlistsListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0) >= visibleCount - 3
                }
            }
            // The effect is keyed on the boolean, so its body runs again only when shouldLoadMore
            // changes value. Each switch from false to true adds at most one page.
            LaunchedEffect(shouldLoadMore) {
                if (shouldLoadMore && !loadingMore) {
                    loadingMore = true
                    try {
                        // loadingMore stays true during the 250 ms pause, which adds the trailing
                        // item. If the effect is cancelled during the delay, finally still clears
                        // the flag and visibleCount keeps its old value.
                        delay(250)
                        // minOf caps the count at the list size, so 45 playlists step through 20,
                        // 40 and then 45.
                        visibleCount = minOf(visibleCount + 20, film.playlists.size)
                    } finally {
                        loadingMore = false
                    }
                }
            }
            // The LazyListState belongs to the controller, so the scroll position lasts as long as
            // the controller does, even after this composable leaves composition.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = film.playlistsListState,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Only the first visibleCount playlists are emitted. Keys are built from ids, and
                // LazyColumn requires them to be unique, so two playlists sharing an id would
                // throw.
                items(film.playlists.take(visibleCount), key = { "pl-${it.id}" }) { playlist ->
                    PlaylistRow(film, playlist) { film.openPlaylist(playlist.id) }
                }
                // The zero-height trailer draws nothing itself, but spacedBy still places a 10 dp
                // gap before it while a page is loading.
                if (loadingMore) item { Spacer(modifier = Modifier.height(0.dp)) }
            }
        }
    }
    // This is composed after the Column in both branches, so the dialog can open from the top-bar
    // button or from the empty-state button.
    if (film.playlistNameDialogOpen) CreatePlaylistDialog(film)
}

@Composable
private fun PlaylistRow(controller: FilmController, playlist: SimbaPlaylist, onClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(15.dp)).background(filmSurface).border(1.dp, filmBorder, RoundedCornerShape(15.dp)).clickable(onClick = onClick).padding(10.dp), horizontalArrangement = Arrangement.spacedBy(11.dp), verticalAlignment = Alignment.CenterVertically) {
        Box(modifier = Modifier.size(94.dp, 64.dp).clip(RoundedCornerShape(10.dp)).background(filmSurface2)) {
            // The thumbnail comes from the first item's image. An empty playlist or a null image
            // shows the list icon instead.
            val image = playlist.items.firstOrNull()?.image
            // The raw image value goes through controller.image before it is given to RemoteImage.
            if (image != null) RemoteImage(controller.image(image), playlist.name, Modifier.fillMaxSize(), 10.dp, playlist.name)
            else Icon(Icons.Default.ViewList, null, modifier = Modifier.align(Alignment.Center).size(28.dp), tint = filmAccent)
        }
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(playlist.name, color = filmText, fontSize = 13.sp, fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            Text("${playlist.items.size} عنوان", color = filmMuted, fontSize = 10.sp)
        }
        Icon(Icons.Default.ViewList, null, modifier = Modifier.size(20.dp), tint = filmAccent)
    }
}

@Composable
private fun CreatePlaylistDialog(controller: FilmController) {
    // name is remembered inside the dialog, so it is empty again each time the dialog enters
    // composition.
    var name by remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = { controller.dismissCreatePlaylist() },
        confirmButton = {
            TextButton(onClick = { if (name.isNotBlank()) controller.createPlaylist(name) }, enabled = name.isNotBlank()) {
                Text("ساخت", color = if (name.isNotBlank()) filmAccent else filmMuted, fontWeight = FontWeight.Bold)
            }
        },
        dismissButton = { TextButton(onClick = { controller.dismissCreatePlaylist() }) { Text("لغو") } },
        title = { Text("پلی‌لیست جدید") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text("نام پلی‌لیست را وارد کن.", color = filmMuted, fontSize = 11.sp)
                Box(modifier = Modifier.fillMaxWidth().height(44.dp).clip(RoundedCornerShape(10.dp)).background(filmSurface2).padding(horizontal = 12.dp), contentAlignment = Alignment.CenterStart) {
                    BasicTextField(
                        value = name,
                        onValueChange = { name = it.take(60) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = filmText, fontSize = 12.sp),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { if (name.isNotBlank()) controller.createPlaylist(name) }),
                        singleLine = true,
                        cursorBrush = SolidColor(filmAccent),
                        decorationBox = { inner ->
                            Box(contentAlignment = Alignment.CenterStart) {
                                // The hint also shows for whitespace-only input, because isBlank
                                // is true for it. It sits under the inner field in the same Box.
                                if (name.isBlank()) Text("مثلاً فیلم‌های آخر هفته", color = filmMuted, fontSize = 11.sp)
                                inner()
                            }
                        }
                    )
                }
            }
        },
        containerColor = filmSurface
    )
}
