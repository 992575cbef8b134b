/*
 * Builds list keys from both position and item, so a key may depend on where the item sits.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialTopContent

internal class FilmTopContentKey(
    private val key: (Int, SocialTopContent) -> Any,
    private val items: List<SocialTopContent>,
) : (Int) -> Any {
    override operator fun invoke(index: Int): Any = key(index, items[index])
}
