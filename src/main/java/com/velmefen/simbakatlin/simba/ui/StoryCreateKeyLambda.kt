/*
 * Maps a list index to whatever key returns for the item at that index.
 */
package com.velmefen.simbakatlin.simba.ui

class StoryCreateKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
