/*
 * Reports whether a list is followed and its follower count.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialListFollowResult(
    val following: Boolean = false,
    val followers: Int = 0
)
