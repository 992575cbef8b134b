/*
 * Turns a per-tweet key function into an index-based key lookup over items.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTweet

internal class FilmHomeTweetKey(
    private val key: (SocialTweet) -> Any,
    private val items: List<SocialTweet>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(items[index])
}
