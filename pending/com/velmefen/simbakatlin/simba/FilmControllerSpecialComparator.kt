/*
 * Sorts download items by createdAt, newest first, by passing the second item before the first to
 * compareValues.
 */
package com.velmefen.simbakatlin.simba

import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem

private class FilmControllerSpecialComparator : Comparator<SimbaDownloadItem> {
    override fun compare(o1: SimbaDownloadItem, o2: SimbaDownloadItem): Int = compareValues(o2.createdAt, o1.createdAt)
}
