/*
 * Draws one chip per season index, and tapping a chip selects that season on the film controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaSeason

// Item content of the season list: one selectable chip per season.
internal class SeriesEpisodeItem(private val items: List<SimbaSeason>, private val film: FilmController) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
                            val season = items[p2]
                            // A missing or blank title falls back to a label with the 1-based
                            // number, so index 0 shows 1.
                            val seasonTitle = season.title?.takeIf(String::isNotBlank) ?: "فصل ${p2 + 1}"
                            // A chip is selected when its index equals selectedSeasonIndex, and
                            // its action is remembered per film and index.
                            FilmChip(
                                label = seasonTitle,
                                selected = p2 == film.selectedSeasonIndex,
                                onClick = remember(film, p2) { FilmDetailSeasonAction(film = film, index = p2) },
                            )
                        
    }
}
