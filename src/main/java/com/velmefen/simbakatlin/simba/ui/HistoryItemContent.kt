/*
 * Emits one lazy-list item per history entry: a wide card, its image resolved by the controller,
 * its action opening the entry's details.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem

internal fun LazyListScope.HistoryRow(
    film: FilmController,
    history: List<SimbaHistoryItem>
) {
    // Items are keyed by position, because the key is null.
    items(
        items = history,
        key = null
    ) { item ->
        FilmWideCard(
            item = item,
            imageUrl = film.image(item.image),
            onAction = FilmHistoryDetailAction(film, item)
        )
    }
}
