/*
 * Returns the given function's content type, which may be null, for the public list at a grid
 * index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialPublicList

class FilmProfileItemsDefault4(private val contentType: (SocialPublicList) -> Any?, private val items: List<SocialPublicList>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
