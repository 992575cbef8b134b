/*
 * Sorts watched items by watchedAt, most recent first, by passing the second item before the first
 * to compareValues.
 */
package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem

private class FilmControllerWatchedSeriesComparator : Comparator<SimbaWatchedItem> {
    override fun compare(o1: SimbaWatchedItem, o2: SimbaWatchedItem): Int = compareValues(o2.watchedAt, o1.watchedAt)
}
