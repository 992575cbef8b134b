/*
 * Maps a list index to the content type of the item at that index.
 */
package com.velmefen.simbakatlin.simba.ui

private class ComposerContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
