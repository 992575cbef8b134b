package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaPoster

// Maps a list index to the key of the item at that index.
class ItemsThirdKey(private val key: (SimbaPoster) -> Any, private val items: List<SimbaPoster>) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException when i is not a valid index into items.
     */
    override fun invoke(i: Int): Any { return key.invoke(items[i]) }
}
