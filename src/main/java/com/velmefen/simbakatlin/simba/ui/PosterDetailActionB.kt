/*
 * Click handler that opens a poster's detail, with a null id or type passed on as an empty string.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

internal class PosterDetailActionB(
    private val film: FilmController, private val poster: SimbaPoster
) : () -> Unit {
    override fun invoke() { film.openDetail(poster.id.orEmpty(), poster.type.orEmpty()) }
}
