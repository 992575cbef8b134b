/*
 * Turns a grid index into the key function's result for the tweet at that index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTweet

class FilmProfileItemsDefault17(private val key: (SocialTweet) -> Any, private val items: List<SocialTweet>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
