/*
 * Holds one ranked title row. Every field has a default, so a blank instance needs no arguments.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialContentRank(
    val rank: Int = 0,
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val year: Int = 0,
    val score: Int = 0,
    val views: Int = 0,
    val likes: Int = 0,
    val recommendations: Int = 0
)
