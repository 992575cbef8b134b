/*
 * Turns a per-item key lambda into an index-based, non-null key lookup.
 */
package com.velmefen.simbakatlin.simba.ui

internal class FilmTweetActorItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : ((Int) -> Any)  {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
