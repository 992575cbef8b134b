/*
 * Carries the full view of a public list: the same reaction, follow and owner fields as
 * SocialPublicList, but with the items themselves instead of a count and cover.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialPublicListDetail(
    val id: String = "",
    val name: String = "",
    val likes: Int = 0,
    val dislikes: Int = 0,
    val myReaction: String? = null,
    val isFollowing: Boolean = false,
    val followers: Int = 0,
    val owner: SocialPublicListOwner = SocialPublicListOwner(),
    val items: List<SocialProfileContent> = emptyList(),
)
