/*
 * Draws one story group in a lazy rail. It casts the item at the index to SocialStoryGroup and
 * shows it as a StoryGroupCard whose click opens the viewer at that index.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup

class StoryRailItemLambda(
    private val items: List<Any?>,
    private val social: FilmSocialController
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val group = items[index] as SocialStoryGroup
        // Remembered per controller and index, so the click callback stays the same object across
        // recompositions.
        val open = androidx.compose.runtime.remember(social, index) {
            StoryOpenAction(social, index)
        }
        StoryGroupCard(group, open)
    }
}
