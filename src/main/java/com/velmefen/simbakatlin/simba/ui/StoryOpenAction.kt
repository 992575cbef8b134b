/*
 * A click callback that calls openStoryViewer on the social controller with the index captured at
 * construction.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.FilmSocialController

internal class StoryOpenAction(
    private val social: FilmSocialController,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        social.openStoryViewer(index)
    }
}
