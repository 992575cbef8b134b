/*
 * Click handler that opens a poster's detail, turning a null id or type into an empty string
 * first.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster

internal class PosterDetailActionA(
    private val film: FilmController, private val poster: SimbaPoster
) : () -> Unit {
    override fun invoke() { film.openDetail(poster.id.orEmpty(), poster.type.orEmpty()) }
}
