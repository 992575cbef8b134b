/*
 * Returns the given function's content type, which may be null, for the profile comment at a grid
 * index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialProfileComment

class FilmProfileItemsDefault24(private val contentType: (SocialProfileComment) -> Any?, private val items: List<SocialProfileComment>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
