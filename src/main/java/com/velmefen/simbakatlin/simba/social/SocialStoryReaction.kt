/*
 * Holds the same four reaction fields, with the same defaults, that SocialStory carries.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialStoryReaction(
    val likes: Int = 0,
    val myLike: Boolean = false,
    val emojis: List<SocialEmojiCount> = emptyList(),
    val myEmoji: String? = null,
)
