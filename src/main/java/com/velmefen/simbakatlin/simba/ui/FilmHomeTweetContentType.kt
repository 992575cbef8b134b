/*
 * Turns a per-tweet contentType function into an index-based one by looking up items[index].
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTweet

internal class FilmHomeTweetContentType(
    private val contentType: (SocialTweet) -> Any?,
    private val items: List<SocialTweet>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
