/*
 * Holds one ranked actor entry with its image and its search and selection counts.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialActorRank(
    val rank: Int = 0,
    val name: String = "",
    val term: String = "",
    val image: String? = null,
    val searches: Int = 0,
    val selections: Int = 0
)
