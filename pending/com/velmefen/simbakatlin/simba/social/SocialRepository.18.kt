package com.velmefen.simbakatlin.simba.social

import android.content.Context
import json.JsonObject
import json.JsonString

/**
 * Without an injected provider, network reports Offline.
 */
class SocialRepository(private val ctx: Context, private val network: () -> NetworkResult = { NetworkResult.Offline }) {

    suspend fun watchLeaderboard(period: String, tz: String): SocialWatchLeaderboard {
        // The limit is fixed at 100 rows; only period needs encoding.
        val q = "period=${encode(period)}&limit=100"
        val r = request("GET", "/v1/watch/leaderboard", query = q, tzOffset = tz)
        // Non-object entries are dropped and a missing items array yields an empty list; absent
        // numbers default to 0, level to 1, while myRank and myMinutes stay null.
        return SocialWatchLeaderboard(
            period = r.string("period", period),
            items = r.getArray("items")?.mapNotNull { (it as? JsonObject)?.asObject()?.let { l ->
                SocialWatchLeader(
                    rank = l.get("rank")?.asIntOrNull() ?: 0,
                    userId = l.get("userId")?.asLongOrNull() ?: 0L,
                    name = l.string("name"),
                    avatarUrl = l.stringOrNull("avatar"),
                    minutes = l.get("minutes")?.asIntOrNull() ?: 0,
                    title = l.string("title"),
                    level = l.get("level")?.asIntOrNull() ?: 1,
                    levelName = l.string("levelName"),
                    streak = l.get("streak")?.asIntOrNull() ?: 0,
                    topGenre = l.string("topGenre"),
                    genreRank = l.get("genreRank")?.asIntOrNull() ?: 0,
                    topCountry = l.string("topCountry"),
                    badges = l.getArray("badges")?.mapNotNull { b -> (b as? JsonString)?.asString() } ?: emptyList(),
                )
            } } ?: emptyList(),
            myRank = r.get("myRank")?.asIntOrNull(),
            myMinutes = r.get("myMinutes")?.asIntOrNull(),
        )
    }

    /** Reports how many seconds of a content item were watched. */
    suspend fun watchPing(tz: String, contentId: String, type: String, title: String?, seconds: Int) {
        val body = JsonObject().apply {
            putString("contentId", contentId)
            putString("kind", pathKind(type))
            // A null title is sent as an empty episodeId string, so the field is always present in
            // the body.
            putString("episodeId", title ?: "")
            putNumber("seconds", seconds)
        }
        request("POST", "/v1/watch/ping", body = body, tzOffset = tz)
    }
}
