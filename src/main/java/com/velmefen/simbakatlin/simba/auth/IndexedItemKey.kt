/*
 * Maps an index to key(index, items[index]); out-of-range indices throw.
 */
package com.velmefen.simbakatlin.simba.auth

class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(p1: Int) =
        key(p1, items[p1])
}
