/*
 * Reads items[index], so bad indices throw, yet always returns null.
 */
package com.velmefen.simbakatlin.simba.auth

class IndexedItemType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        items[p1]

        return null
    }
}
