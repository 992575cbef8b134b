/*
 * Summarises one public list with its reaction counts, follow state and embedded owner; every
 * property has a default, so an instance can be built with no arguments.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialPublicList(
    val id: String = "",
    val name: String = "",
    val itemCount: Int = 0,
    val cover: String? = null,
    val createdAt: Long = 0,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val myReaction: String? = null,
    val isFollowing: Boolean = false,
    val followers: Int = 0,
    val owner: SocialPublicListOwner = SocialPublicListOwner(),
)
