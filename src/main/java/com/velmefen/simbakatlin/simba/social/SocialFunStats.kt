/*
 * Bundles progress stats: XP, level, streak, watched minutes, top genre, genre rank and badges.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialFunStats(
    val xp: Int = 0,
    val level: Int = 1,
    val levelName: String = "",
    val title: String = "",
    val streak: Int = 0,
    val watchedMinutes: Int = 0,
    val topGenre: String = "",
    val genreRank: Int = 0,
    val badges: List<String> = emptyList()
)
