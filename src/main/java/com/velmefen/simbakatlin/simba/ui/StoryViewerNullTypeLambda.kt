/*
 * A stateless content-type function that ignores its item and always returns null.
 */
package com.velmefen.simbakatlin.simba.ui

object StoryViewerNullTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
