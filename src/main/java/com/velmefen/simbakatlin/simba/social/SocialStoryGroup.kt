/*
 * Pairs a SocialCommentUser with SocialStory items and a mine flag, all defaulting to empty or
 * false.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialStoryGroup(
    val user: SocialCommentUser = SocialCommentUser(),
    val mine: Boolean = false,
    val items: List<SocialStory> = emptyList(),
)
