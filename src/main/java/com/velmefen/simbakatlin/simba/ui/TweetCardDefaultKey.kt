/*
 * Key function that yields null for any item, whatever it is.
 */
package com.velmefen.simbakatlin.simba.ui

internal object TweetCardDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
