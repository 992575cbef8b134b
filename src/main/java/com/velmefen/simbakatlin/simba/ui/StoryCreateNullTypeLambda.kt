/*
 * A stateless content-type function that ignores its item and always returns null.
 */
package com.velmefen.simbakatlin.simba.ui

object StoryCreateNullTypeLambda : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
