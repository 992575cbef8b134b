/*
 * A single shared key callback that returns null for any input.
 */
package com.velmefen.simbakatlin.simba.ui

object NullItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
