/*
 * Turns an item-based content-type function into an index-based one by reading items[index] first.
 */
package com.velmefen.simbakatlin.simba.ui

class StoryCreateContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
