/*
 * Adapts a per-story span function so it can be called with a grid index.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.velmefen.simbakatlin.simba.social.SocialStory

class FilmProfileItemsDefault13(private val span: LazyGridItemSpanScope.(SocialStory) -> GridItemSpan, private val items: List<SocialStory>) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * Runs span with scope as its receiver on the story at index.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(scope, items[index])
}
