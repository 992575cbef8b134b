/*
 * Renders one story grid cell by passing the story at the given index, together with the film
 * controller, to ProfileStoryCard.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialStory

class FilmProfileItemsDefault15(private val items: List<SocialStory>, private val film: FilmController) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        ProfileStoryCard(film, items[index])
    }
}
