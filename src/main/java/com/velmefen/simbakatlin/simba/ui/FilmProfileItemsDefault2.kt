/*
 * Turns a grid index into the key function's result for the public list at that index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialPublicList

class FilmProfileItemsDefault2(private val key: (SocialPublicList) -> Any, private val items: List<SocialPublicList>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
