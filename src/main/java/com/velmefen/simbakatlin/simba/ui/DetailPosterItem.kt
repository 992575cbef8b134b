/*
 * Draws one poster card of a lazy row from its index, giving it a resolved image and a remembered
 * action that opens the poster's detail.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

class DetailPosterItem(
    private val items: List<SimbaPoster>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val poster = items[index]
        FilmPosterCard(
            poster,
            film.image(poster.image ?: poster.cover),
            remember(film, poster) { DetailPosterOpenAction(film, poster) },
            width = 118.dp,
        )
    }
}
