/*
 * Draws the tweet at the given index of items as a FilmTweetCard bound to the shared
 * FilmController; the scope argument is not used.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialTweet
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class FilmTweetsScreenItemsTweet(
	private val items: List<SocialTweet>,
	private val film: FilmController
) {
	@Composable
	operator fun invoke(scope: LazyItemScope, index: Int) {
		val tweet = items[index]
		FilmTweetCard(film, tweet)
	}
}
