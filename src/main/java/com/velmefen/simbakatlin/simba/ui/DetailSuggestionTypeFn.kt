/*
 * Turns a lazy-list index into a content type by applying contentType to the suggestion at that
 * position, which may be null.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialSuggestion

class DetailSuggestionTypeFn(
    private val contentType: (SocialSuggestion?) -> Any?,
    private val items: List<SocialSuggestion?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
