/*
 * Pairs two SocialDuelSide values with a total vote count; myVote defaults to null.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialDuel(
    val id: Long = 0,
    val kind: String = "movie",
    val a: SocialDuelSide = SocialDuelSide(),
    val b: SocialDuelSide = SocialDuelSide(),
    val totalVotes: Int = 0,
    val myVote: String? = null
)
