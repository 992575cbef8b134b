/*
 * Carries one story as immutable values; every property has a default, so SocialStory() builds
 * with no arguments.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * Its likes, myLike, emojis and myEmoji match SocialStoryReaction field for field, and timestamps
 * stay unparsed nullable strings.
 */
data class SocialStory(
    val id: Long = 0,
    val contentId: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val caption: String? = null,
    val createdAt: String? = null,
    val expiresAt: String? = null,
    val views: Int = 0,
    val viewed: Boolean = false,
    val mine: Boolean = false,
    val likes: Int = 0,
    val myLike: Boolean = false,
    val emojis: List<SocialEmojiCount> = emptyList(),
    val myEmoji: String? = null,
)
