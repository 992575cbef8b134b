/*
 * Turns a grid index into the key function's result for the story at that index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialStory

class FilmProfileItemsDefault12(private val key: (SocialStory) -> Any, private val items: List<SocialStory>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
