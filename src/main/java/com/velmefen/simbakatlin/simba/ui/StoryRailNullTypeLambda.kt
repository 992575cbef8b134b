package com.velmefen.simbakatlin.simba.ui

class StoryRailNullTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is still read, but there is no content type.
        items[index]
        // Reading the item keeps the out-of-range failure; the content type stays null.
        return null
    }
}
