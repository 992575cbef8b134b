/*
 * Adapts a span function that takes a scope, an index and its item into a callback that takes a
 * scope and an index, fetching the item from items.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class IndexedItemSpan(
    private val span: (Any?, Any?, Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?, Any?) -> Any {
    override fun invoke(first: Any?, second: Any?): Any {
        val index = second as Int
        // The cast throws if the span function returns anything other than a GridItemSpan.
        return span(first as LazyGridItemSpanScope, index, items[index]) as GridItemSpan
    }
}
