/*
 * Click handler that opens detail for a history item, passing its id, kind and title to the film
 * controller.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem

internal class FilmHistoryDetailAction(
    private val film: FilmController, private val item: SimbaHistoryItem
) : () -> Unit {
    override fun invoke() { film.openDetail(item.id, item.kind, item.title) }
}
