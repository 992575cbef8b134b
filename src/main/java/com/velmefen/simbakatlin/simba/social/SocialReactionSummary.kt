/*
 * Holds reaction, comment, recommendation and review totals plus the viewer's own choices; each
 * field defaults to zero, false, empty or null.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialReactionSummary(
    val likes: Int = 0,
    val dislikes: Int = 0,
    val emojiTotal: Int = 0,
    val emojis: List<SocialEmojiCount> = emptyList(),
    val comments: Int = 0,
    val myReaction: String? = null,
    val myEmoji: String? = null,
    val recommendations: Int = 0,
    val recommended: Boolean = false,
    val reviewCount: Int = 0,
    val reviewAverage: Double = 0.0,
)
