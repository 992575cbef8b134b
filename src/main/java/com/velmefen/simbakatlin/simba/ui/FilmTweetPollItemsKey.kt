package com.velmefen.simbakatlin.simba.ui

internal class FilmTweetPollItemsKey(
    private val key: (item: Any?) -> Any,
    private val items: List<Any?>
) : ((Int) -> Any)  {
    /**
     * Turns a position into its item's key. The index must be within items.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
