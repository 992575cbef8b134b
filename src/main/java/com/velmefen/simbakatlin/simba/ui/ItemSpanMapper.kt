/*
 * Adapts a span function that takes a scope and an item into a callback that takes a scope and an
 * index, looking the item up in items.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanMapper(
    private val span: (Any?, Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?, Any?) -> Any {
    override fun invoke(first: Any?, second: Any?): Any =
        span(first as LazyGridItemSpanScope, items[(second as Int)]) as GridItemSpan
}
