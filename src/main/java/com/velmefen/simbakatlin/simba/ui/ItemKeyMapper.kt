/*
 * Maps an index to the key of the item at that index in items.
 */
package com.velmefen.simbakatlin.simba.ui

class ItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? =
        key(items[item as Int])
}
