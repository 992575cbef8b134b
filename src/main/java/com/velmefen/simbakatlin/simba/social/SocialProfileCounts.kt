/*
 * Groups a profile's per-category totals, each defaulting to zero when not supplied.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialProfileCounts(
    val watched: Int = 0,
    val liked: Int = 0,
    val disliked: Int = 0,
    val saved: Int = 0,
    val playlists: Int = 0,
    val tweets: Int = 0,
    val recommended: Int = 0
)
