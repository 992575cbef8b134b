/*
 * Adapts a per-suggestion key function into an index-based key lambda, looking up each suggestion
 * in items by position.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialSuggestion

class DetailSuggestionKeyFn(
    private val key: (SocialSuggestion) -> Any,
    private val items: List<SocialSuggestion>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
