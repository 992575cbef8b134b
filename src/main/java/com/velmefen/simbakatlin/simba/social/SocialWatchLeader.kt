/*
 * One leaderboard row as an immutable value; every field defaults, with level starting at 1 rather
 * than 0 and badges at an empty list.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialWatchLeader(
    val rank: Int = 0,
    val userId: Long = 0,
    val name: String = "",
    val avatar: String? = null,
    val minutes: Int = 0,
    val title: String = "",
    val level: Int = 1,
    val levelName: String = "",
    val streak: Int = 0,
    val topGenre: String = "",
    val genreRank: Int = 0,
    val topCountry: String = "",
    val badges: List<String> = emptyList(),
)
