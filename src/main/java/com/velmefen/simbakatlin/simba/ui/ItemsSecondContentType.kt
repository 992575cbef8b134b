package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.data.SimbaPoster

// Maps a list index to the content type of the item at that index.
class ItemsSecondContentType(
    private val contentType: (SimbaPoster) -> Any?, private val items: List<SimbaPoster>
) : (Int) -> Any? {
    /**
     * Unlike the key function, contentType may return null; bad indexes throw.
     */
    override fun invoke(i: Int): Any? { return contentType.invoke(items[i]) }
}
