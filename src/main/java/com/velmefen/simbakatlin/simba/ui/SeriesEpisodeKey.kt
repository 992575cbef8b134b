/*
 * Adapts a key function of index and season to the index-only form that lazy lists expect.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaSeason

internal class SeriesEpisodeKey(private val key: (Int, SimbaSeason) -> Any, private val items: List<SimbaSeason>) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return key.invoke(p1, items[p1])
    }
}
