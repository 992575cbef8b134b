/*
 * Turns a lazy list index into its item, then into that item's key.
 */
package com.velmefen.simbakatlin.simba.ui

class FilmTweetComposerSheetItemsKey(
	private val key: Function1<Any?, Any>,
	private val items: List<Any?>
) : Function1<Int, Any> {
	override fun invoke(index: Int): Any {
		return key(items[index])
	}
}
