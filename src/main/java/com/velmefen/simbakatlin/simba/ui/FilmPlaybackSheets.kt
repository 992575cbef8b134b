/*
 * Bottom sheets for choosing how to play or download, built on a shared sheet frame and row
 * button. Each of the three sheets is gated by its own controller visibility flag. The source
 * sheet lists the controller's current sources and reports the tapped one. The external sheet
 * keeps a local selected source and passes it, with a player package and the current episode, to
 * openExternal. The episode sheet passes null for the built-in player or a package from the same
 * player list.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmExternalPlayers
import com.velmefen.simbakatlin.simba.FilmSourceAction
import com.velmefen.simbakatlin.simba.data.SimbaSource

/**
 * Pairs each player identifier with the name shown on its row; the list order is the row order in
 * both sheets that use it.
 */
private val externalPlayers = listOf(
    FilmExternalPlayers.VLC to "VLC",
    FilmExternalPlayers.MX to "MX Player",
    FilmExternalPlayers.KM to "KMPlayer",
    FilmExternalPlayers.GOM to "GOM Player",
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun FilmSheet(title: String, subtitle: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // skipPartiallyExpanded makes the sheet open fully, and the navigation-bar inset padding keeps
    // the last row above the system bar.
    ModalBottomSheet(onDismiss, sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true), containerColor = filmSurface) {
        Column(
            Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.navigationBars).padding(horizontal = 18.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(title, color = filmText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            // A blank subtitle is left out rather than shown as an empty line.
            if (subtitle.isNotBlank()) Text(subtitle, color = filmMuted, fontSize = 11.sp)
            content()
        }
    }
}

@Composable
internal fun SheetRow(label: String, onClick: () -> Unit) {
    Text(label, Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(filmSurface2).clickable(onClick = onClick).padding(13.dp), color = filmText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
}

// انتخاب سورس برای پخش داخلی یا دانلود.
@Composable
fun FilmSourceSheet(controller: FilmController) {
    if (!controller.sourceSheetVisible) return
    // Only the sheet title depends on the action here; the chosen source goes to onSourceSelected
    // in both cases.
    val download = controller.sourceAction == FilmSourceAction.Download
    FilmSheet(if (download) "انتخاب کیفیت دانلود" else "انتخاب کیفیت پخش", controller.detail?.title.orEmpty(), controller::dismissSourceSheet) {
        // With no current sources, the sheet shows only its title and subtitle.
        controller.currentSources().forEach { source -> SheetRow(source.getLabel()) { controller.onSourceSelected(source) } }
    }
}

// پخش با برنامه‌های بیرونی؛ بدون اشتراک فعال پی‌وال باز می‌شود.
@Composable
fun FilmExternalSheet(controller: FilmController) {
    if (!controller.externalSheetVisible) return
    val sources = controller.currentSources()
    // Remembered per sources list, so the choice resets to the first source whenever the list
    // changes, and is null when the list is empty.
    val selected = remember(sources) { mutableStateOf<SimbaSource?>(sources.firstOrNull()) }
    val itemContent = remember(sources) { ExternalSheetItemContent(sources, selected) }
    FilmSheet("پخش با برنامه دیگر", "کیفیت را انتخاب کن، سپس پخش‌کننده را.", controller::dismissExternalSheet) {
        LazyRow(contentPadding = PaddingValues(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each quality chip's key joins the source id and url, so sources sharing an id but
            // pointing at different urls stay distinct.
            items(sources.size, ExternalSheetItemKeyAt({ (it as SimbaSource).let { s -> "${s.id}-${s.url}" } }, sources), ExternalSheetItemTypeAt(ExternalSheetItemKeyDefault, sources)) { itemContent.invoke(this, it) }
        }
        externalPlayers.forEach { (pkg, name) ->
            SheetRow(name) { selected.value?.let { controller.openExternal(it, pkg, controller.currentEpisode()) } }
        }
    }
}

// انتخاب پخش‌کننده برای یک قسمت سریال.
@Composable
fun FilmEpisodePlayerSheet(controller: FilmController) {
    if (!controller.episodePlayerSheetVisible) return
    FilmSheet("پخش قسمت", controller.currentEpisode()?.title.orEmpty(), controller::dismissEpisodePlayerSheet) {
        // Null selects the app's own player, and a package selects an external one.
        SheetRow("پخش‌کننده سیمبا") { controller.chooseEpisodePlayer(null) }
        externalPlayers.forEach { (pkg, name) -> SheetRow(name) { controller.chooseEpisodePlayer(pkg) } }
    }
}
