/*
 * One side of a SocialDuel, carrying its own vote count.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialDuelSide(
    val id: String = "",
    val title: String = "",
    val image: String? = null,
    val votes: Int = 0
)
