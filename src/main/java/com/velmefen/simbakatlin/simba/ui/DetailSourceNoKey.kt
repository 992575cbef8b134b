package com.velmefen.simbakatlin.simba.ui

// Default content type for source list items: none.
object DetailSourceNoType : (Any?) -> Nothing? {
    /**
     * Null puts every source row in one shared content type for reuse.
     */
    override fun invoke(item: Any?): Nothing? = null
}
