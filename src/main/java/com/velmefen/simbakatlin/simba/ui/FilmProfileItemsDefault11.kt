package com.velmefen.simbakatlin.simba.ui

/** Default content type of the story grid items: none. */
object FilmProfileItemsDefault11 : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
