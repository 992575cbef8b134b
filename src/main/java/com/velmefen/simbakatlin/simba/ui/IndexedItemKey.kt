/*
 * Adapts a key function that takes an index and its item into a callback that takes only the
 * index.
 */
package com.velmefen.simbakatlin.simba.ui

class IndexedItemKey(
    private val key: (Any?, Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val index = item as Int
        return key(index, items[index])
    }
}
