package com.velmefen.simbakatlin.simba.ui

// Default content type for public list items: none.
object DetailListNoType : (Any?) -> Nothing? {
    /**
     * Null leaves every public-list row under a single shared content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
