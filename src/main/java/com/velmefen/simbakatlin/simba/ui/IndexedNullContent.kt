/*
 * Returns null for every index, but reads items at that index first, so an out-of-range index
 * still throws.
 */
package com.velmefen.simbakatlin.simba.ui

class IndexedNullContent(
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        items[item as Int]
        return null
    }
}
