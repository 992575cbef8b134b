/*
 * Maps an index to contentType applied to the item at that index in items.
 */
package com.velmefen.simbakatlin.simba.ui

class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? =
        contentType(items[item as Int])
}
