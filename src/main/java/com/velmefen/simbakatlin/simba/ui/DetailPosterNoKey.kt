package com.velmefen.simbakatlin.simba.ui

// Default content type for poster items: none.
object DetailPosterNoType : (Any?) -> Nothing? {
    /**
     * Null gives every poster one common content type, allowing composition reuse.
     */
    override fun invoke(item: Any?): Nothing? = null
}
