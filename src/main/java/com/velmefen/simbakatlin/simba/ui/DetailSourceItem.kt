/*
 * Renders one playable source row of a lazy list from its index, padding the card and attaching a
 * remembered action that plays the source through film.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaSource

class DetailSourceItem(
    private val items: List<SimbaSource>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val source = items[index]
        // The Box supplies the row's padding of 18 dp at each side and 3 dp above and below, so
        // FilmSourceCard itself carries no outer spacing.
        Box(Modifier.padding(horizontal = 18.dp, vertical = 3.dp)) {
            // A new play action is built only when film or source changes, since remember is keyed
            // on both.
            FilmSourceCard(source, remember(film, source) { DetailSourcePlayAction(film, source) })
        }
    }
}
