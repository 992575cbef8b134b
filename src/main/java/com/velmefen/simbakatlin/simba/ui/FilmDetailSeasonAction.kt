/*
 * Click handler that selects the season at its fixed index on the film controller.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController

internal class FilmDetailSeasonAction(private val film: FilmController, private val index: Int) : () -> Unit {
    override fun invoke() {
        film.selectSeason(index)
    }
}
