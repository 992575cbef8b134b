/*
 * Content-type function for the season list that reads the season at each index, then returns
 * null.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaSeason

internal class SeriesEpisodeContentType(private val items: List<SimbaSeason>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]
        return null
    }
}
