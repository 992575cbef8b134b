/*
 * A click callback that passes the captured story and emoji to reactStory on the social
 * controller.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialStory

internal class StoryReactAction(
    private val social: FilmSocialController,
    private val story: SocialStory,
    private val emoji: String
) : () -> Unit {
    override fun invoke() {
        social.reactStory(story, emoji)
    }
}
