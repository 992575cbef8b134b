package com.velmefen.simbakatlin.simba.ui

// Default content type: every item maps to null.
object ItemsFirstKeyDefault : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null value.
     */
    override fun invoke(item: Any?): Nothing? = null
}
