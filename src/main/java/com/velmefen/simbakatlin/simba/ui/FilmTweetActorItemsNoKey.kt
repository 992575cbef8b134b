/*
 * A function object that maps every item, null included, to null.
 */
package com.velmefen.simbakatlin.simba.ui

internal object FilmTweetActorItemsNoKey : (Any?) -> Any?  {
    override fun invoke(item: Any?): Any? = null
}
