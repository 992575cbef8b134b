/*
 * Click action bound to one source; invoking it hands that source to film.play unchanged.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaSource

internal class DetailSourcePlayAction(
    private val film: FilmController,
    private val source: SimbaSource,
) : () -> Unit {
    override fun invoke() {
        film.play(source)
    }
}
