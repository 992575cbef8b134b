/*
 * Renders the lazy-list item at a given index as a 126 dp poster card whose click opens that
 * poster's detail.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

class ItemsFirstPoster(private val items: List<SimbaPoster>, private val film: FilmController) {
    @Composable fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this throws.
        val poster = items[index]
        // Uses the cover when the poster has no image.
        val imageUrl = film.image(poster.image ?: poster.cover)
        // Keyed on film and poster, so the same handler is kept across recompositions until either
        // one changes.
        val onClick = remember(film, poster) { PosterDetailActionB(film, poster) }
        FilmPosterCard(poster, imageUrl, onClick, width = 126.dp)
    }
}
