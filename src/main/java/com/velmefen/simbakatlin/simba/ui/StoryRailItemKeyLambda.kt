/*
 * Maps a list index to a key computed from both the index and its item.
 */
package com.velmefen.simbakatlin.simba.ui

class StoryRailItemKeyLambda(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
