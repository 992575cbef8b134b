/*
 * Adapts a per-public-list span function so it can be called with a grid index.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velmefen.simbakatlin.simba.social.SocialPublicList

class FilmProfileItemsDefault3(private val span: LazyGridItemSpanScope.(SocialPublicList) -> GridItemSpan, private val items: List<SocialPublicList>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Runs span with scope as its receiver on the public list at index.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
