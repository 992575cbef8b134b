package com.velmefen.simbakatlin.simba.ui

internal class FilmTweetPollItemsContentType internal constructor(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any?>
) : ((Int) -> Any?) {
    /**
     * Turns a position into its item's content type. Null is allowed.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
