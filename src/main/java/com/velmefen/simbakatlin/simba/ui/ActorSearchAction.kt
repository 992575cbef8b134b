/*
 * Opens search for the actor's star name, and a null name becomes an empty query.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaActor

internal class ActorSearchAction(
    private val film: FilmController, private val actor: SimbaActor
) : () -> Unit {
    override fun invoke() { film.openSearchWithQuery(actor.starName.orEmpty()) }
}
