/*
 * Draws one grid cell by casting the item at the given index to SocialProfileContent and passing
 * it with the film controller to ProfileContentCard; the scope argument is not used.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialProfileContent

class ProfileContentRenderer(
    private val items: List<Any?>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        ProfileContentCard(film, items[index] as SocialProfileContent)
    }
}
