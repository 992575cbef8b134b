/*
 * Turns a grid index into the key function's result for the profile comment at that index.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialProfileComment

class FilmProfileItemsDefault22(private val key: (SocialProfileComment) -> Any, private val items: List<SocialProfileComment>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
