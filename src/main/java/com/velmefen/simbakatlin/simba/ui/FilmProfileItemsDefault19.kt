/*
 * Returns the given function's content type, which may be null, for the tweet at a grid index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTweet

class FilmProfileItemsDefault19(private val contentType: (SocialTweet) -> Any?, private val items: List<SocialTweet>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
