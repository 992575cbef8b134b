package com.velmefen.simbakatlin.simba.ui

// Default content type for suggestion items: none.
object DetailSuggestionNoType : (Any?) -> Nothing? {
    /**
     * Null keeps all suggestion rows in one content type for reuse.
     */
    override fun invoke(item: Any?): Nothing? = null
}
