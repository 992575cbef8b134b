/*
 * Emits one lazy-list item per actor, drawn as a card whose image is resolved through the film
 * controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaActor

internal fun LazyListScope.FilmActorRow(
    film: FilmController,
    actors: List<SimbaActor>
) {
    // A null key means items are keyed by position, so reordering the list loses per-item state.
    items(
        items = actors,
        key = null
    ) { actor ->
        FilmActorCard(
            actor = actor,
            imageUrl = film.image(actor.img),
            onClick = ActorSearchAction(film, actor)
        )
    }
}
