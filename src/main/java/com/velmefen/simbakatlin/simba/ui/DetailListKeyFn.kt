/*
 * Adapts a per-list key function into the index-based key lambda that lazy lists take, resolving
 * each index through items.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.SocialPublicList

class DetailListKeyFn(
    private val key: (SocialPublicList) -> Any,
    private val items: List<SocialPublicList>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
