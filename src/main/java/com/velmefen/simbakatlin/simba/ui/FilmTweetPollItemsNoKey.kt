package com.velmefen.simbakatlin.simba.ui

/**
 * Always yields null, so no item gets a key.
 */
internal object FilmTweetPollItemsNoKey : (Any?) -> Any?  {
    override fun invoke(item: Any?): Any? = null
}
