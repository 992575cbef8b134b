/*
 * Describes a follow request by id, follower id, name, optional avatar and creation time.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialFollowRequest(
    val id: Long = 0,
    val followerId: Long = 0,
    val name: String = "",
    val avatar: String? = null,
    val createdAt: String? = null
)
