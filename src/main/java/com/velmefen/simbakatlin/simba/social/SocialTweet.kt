/*
 * A tweet about one content item, carrying its author, like and dislike counts, emoji tallies, the
 * user's own reaction and emoji, and an optional poll.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * The replies field holds further SocialTweet values, so a thread can nest to any depth.
 */
data class SocialTweet(
    val id: Long = 0,
    val parentId: Long? = null,
    val contentId: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val body: String = "",
    val createdAt: String? = null,
    val user: SocialCommentUser = SocialCommentUser(),
    val mine: Boolean = false,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val replyCount: Int = 0,
    val myReaction: String? = null,
    val myEmoji: String? = null,
    val emojis: List<SocialEmojiCount> = emptyList(),
    val replies: List<SocialTweet> = emptyList(),
    val hit: Boolean = false,
    // Poll attached to this tweet, or null.
    val poll: SocialTweetPoll? = null
)
