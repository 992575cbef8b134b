/*
 * Renders one playlist grid cell by passing the item at the given index, together with the film
 * controller, to ProfilePlaylistCard.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist

class FilmProfileItemsDefault10(private val items: List<SocialProfilePlaylist>, private val film: FilmController) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie within items.
        ProfilePlaylistCard(film, items[index])
    }
}
