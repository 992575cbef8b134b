/*
 * Turns a lazy list index into its item, then into that item's content type.
 */
package com.velmefen.simbakatlin.simba.ui

class FilmTweetComposerSheetItemsContentType(
	private val contentType: Function1<Any?, Any?>,
	private val items: List<Any?>
) : Function1<Int, Any?> {
	override fun invoke(index: Int): Any? {
		return contentType(items[index])
	}
}
