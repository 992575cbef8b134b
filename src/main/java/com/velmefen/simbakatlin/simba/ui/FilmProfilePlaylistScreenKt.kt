/*
 * Shows the profile playlist that the controller currently has selected as a three-column poster
 * grid under a top bar. The controller supplies the playlist, grid scroll state, image loading,
 * back navigation and detail opening, while this screen only reads from it and forwards taps.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

@Composable
fun FilmProfilePlaylistScreen(film: FilmController) {
    val playlist = film.selectedProfilePlaylist
    // A null playlist falls back to an empty item list, so the count reads 0 and the empty message
    // is shown.
    val items = playlist?.items ?: emptyList()
    Column(Modifier.fillMaxSize().background(FilmBg)) {
        val titleText = playlist?.name ?: "پلی\u200cلیست"
        // The subtitle counts entries, so twelve items show "12" followed by the word for titles.
        val orderLabel = "${items.size} عنوان"

        FilmTopBar(
            titleText,
            orderLabel,
            { film.back() },
        )

        if (playlist == null || items.isEmpty()) {
            FilmEmpty("این پلی\u200cلیست خالی است")
        } else {
            // Scroll state comes from the controller rather than being remembered here, so it
            // lasts as long as the controller keeps it.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier.fillMaxSize(),
                state = film.profilePlaylistGridState,
                contentPadding = PaddingValues(
                    start = 14.dp,
                    top = 10.dp,
                    end = 14.dp,
                    bottom = 28.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Items are keyed by id and kind so entries of different kinds never collide.
                items(items, key = { "profile-pli-${it.id}-${it.kind}" }) { item ->
                    FilmPosterCard(
                        SimbaPoster(
                            id = item.id,
                            title = item.title,
                            type = item.kind,
                            image = item.image,
                            year = item.year,
                        ),
                        film.image(item.image),
                        { film.openDetail(item.id, item.kind, item.title) },
                    )
                }
            }
        }
    }
}
