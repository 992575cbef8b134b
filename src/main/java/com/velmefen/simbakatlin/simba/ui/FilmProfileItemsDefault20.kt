/*
 * Renders one tweet grid cell by passing the tweet at the given index, together with the film
 * controller, to FilmTweetCard.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialTweet

class FilmProfileItemsDefault20(private val items: List<SocialTweet>, private val film: FilmController) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        FilmTweetCard(film, items[index])
    }
}
