/*
 * Models one comment with its author, reaction and emoji counts, moderation state, and nested
 * replies of the same type, so a thread forms a tree.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class SocialComment(
    val id: Long = 0,
    val parentId: Long? = null,
    val body: String = "",
    val createdAt: String? = null,
    val user: SocialCommentUser = SocialCommentUser(),
    val mine: Boolean = false,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val myReaction: String? = null,
    val myEmoji: String? = null,
    val emojis: List<SocialEmojiCount> = emptyList(),
    val replies: List<SocialComment> = emptyList(),
    val spoiler: Boolean = false,
    val hidden: Boolean = false,
    val moderationStatus: String? = null,
    val moderationReason: String? = null,
    val replyCount: Int = 0,
    val repliesHasMore: Boolean = false,
)
