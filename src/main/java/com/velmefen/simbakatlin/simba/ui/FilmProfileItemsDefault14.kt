/*
 * Returns the given function's content type, which may be null, for the story at a grid index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialStory

class FilmProfileItemsDefault14(private val contentType: (SocialStory) -> Any?, private val items: List<SocialStory>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
