package com.velmefen.simbakatlin.simba.ui

/** Default content type of the public-list grid items: none. */
object FilmProfileItemsDefault1 : (Any?) -> Nothing? {
    /**
     * Returning null for every item gives all items one shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
