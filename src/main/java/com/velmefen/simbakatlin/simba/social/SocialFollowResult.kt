/*
 * Carries following and requested flags plus a follower count.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialFollowResult(
    val following: Boolean = false,
    val requested: Boolean = false,
    val followers: Int = 0
)
