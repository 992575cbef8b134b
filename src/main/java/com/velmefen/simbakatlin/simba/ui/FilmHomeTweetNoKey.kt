/*
 * Stateless function that answers null for every item, whatever its type.
 */
package com.velmefen.simbakatlin.simba.ui

internal object FilmHomeTweetNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
