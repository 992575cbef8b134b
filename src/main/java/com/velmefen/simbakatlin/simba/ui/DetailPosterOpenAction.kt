/*
 * Click action for one poster that opens its detail through film, passing empty strings when id or
 * type is null.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

internal class DetailPosterOpenAction(
    private val film: FilmController,
    private val item: SimbaPoster,
) : () -> Unit {
    override fun invoke() {
        film.openDetail(item.id ?: "", item.type ?: "")
    }
}
