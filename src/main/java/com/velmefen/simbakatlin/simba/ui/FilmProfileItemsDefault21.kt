package com.velmefen.simbakatlin.simba.ui

/** Default content type of the comment grid items: none. */
object FilmProfileItemsDefault21 : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
