/*
 * Key function that ignores its item and returns null for every input.
 */
package com.velmefen.simbakatlin.simba.ui

object FilmTweetComposerSheetItemsNullKey : Function1<Any?, Any?> {
	override fun invoke(item: Any?): Any? {
		return null
	}
}
