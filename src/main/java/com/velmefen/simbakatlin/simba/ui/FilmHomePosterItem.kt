/*
 * Draws the poster card for one lazy-list slot, picking the SimbaPoster by index and giving the
 * card a resolved image and a remembered detail action.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

internal class FilmHomePosterItem(
    private val items: List<SimbaPoster>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val poster = items[index]
        // A null image falls back to cover; the action is rebuilt only when film or poster
        // changes.
        FilmPosterCard(poster, film.image(poster.image ?: poster.cover), remember(film, poster) { PosterDetailActionA(film, poster) }, width = 126.dp)
    }
}
