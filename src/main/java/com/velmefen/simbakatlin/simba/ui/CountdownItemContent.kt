/*
 * Emits one lazy-list item per social countdown, each a card whose action opens that countdown's
 * details through the film controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialCountdown

internal fun LazyListScope.CountdownRow(
    film: FilmController,
    countdowns: List<SocialCountdown>
) {
    // contentId must be unique across the list, because the lazy list rejects duplicate keys.
    items(
        items = countdowns,
        key = { item -> item.contentId }
    ) { countdown ->
        CountdownCard(
            countdown = countdown,
            onAction = FilmCountdownDetailAction(film, countdown)
        )
    }
}
