/*
 * Draws one tweet slot of a lazy list by handing the tweet at index, with the FilmController, to
 * HomeTweetPreview.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialTweet

internal class FilmHomeTweetItem(
    private val items: List<SocialTweet>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        HomeTweetPreview(film, items[index])
    }
}
