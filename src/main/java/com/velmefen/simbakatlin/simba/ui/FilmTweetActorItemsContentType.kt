/*
 * Turns a per-item contentType lambda into an index-based one by looking up items[index].
 */
package com.velmefen.simbakatlin.simba.ui

internal class FilmTweetActorItemsContentType internal constructor(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : ((Int) -> Any?) {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
