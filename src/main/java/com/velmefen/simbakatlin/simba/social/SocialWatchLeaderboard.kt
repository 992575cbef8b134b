/*
 * Leaderboard for one period, defaulting to week; myRank and myMinutes stay null unless set.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialWatchLeaderboard(
    val period: String = "week",
    val items: List<SocialWatchLeader> = emptyList(),
    val myRank: Int? = null,
    val myMinutes: Int? = null,
)
