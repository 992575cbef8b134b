/*
 * Converts parsed JSON objects into social model values: user profiles with their nested counts,
 * watch-period stats, follow data and fun stats, plus reaction summaries and stories. Each parser
 * reads keys one at a time and puts a fixed default in place of any missing or unconvertible
 * value, so a partial object still yields a complete model. Nested values are used only after an
 * is-JsonObject check. parseProfile passes its watchStats object to parseProfilePeriod once for
 * each of four periods, and parseStoryElement wraps parseStory. No state is kept between calls.
 */
package com.velmefen.simbakatlin.simba.social

import K3.JsonObject
import K3.JsonPrimitive
import K3.JsonString

class SocialRepository {
    private fun parseProfile(obj: JsonObject?): SocialProfile? {
        // A null input gives a null profile rather than a profile filled with defaults. The other
        // parsers here take a non-null object instead.
        if (obj == null) return null
        // counts stays null when "counts" is absent or not an object, but inside a present object
        // each missing field becomes 0. For example, {"counts":{"liked":3}} gives liked 3 and
        // every other count 0.
        val counts = obj["counts"]?.takeIf { it is JsonObject }?.asObject()?.let { item ->
            SocialProfileCounts(
                watched = item["watched"]?.let { asIntOrNull(it) } ?: 0,
                liked = item["liked"]?.let { asIntOrNull(it) } ?: 0,
                disliked = item["disliked"]?.let { asIntOrNull(it) } ?: 0,
                saved = item["saved"]?.let { asIntOrNull(it) } ?: 0,
                playlists = item["playlists"]?.let { asIntOrNull(it) } ?: 0,
                tweets = item["tweets"]?.let { asIntOrNull(it) } ?: 0,
                recommended = item["recommended"]?.let { asIntOrNull(it) } ?: 0,
            )
        }
        // Either nested object may be null here. parseProfilePeriod and the safe-call chains on
        // follow turn that into defaults, so a profile without "follow" gets followers 0 and
        // isFollowing false.
        val watchStats = obj["watchStats"]?.takeIf { it is JsonObject }?.asObject()
        val follow = obj["follow"]?.takeIf { it is JsonObject }?.asObject()
        // Some JSON keys differ from the property names: canAccess reads "access" and joinDate
        // reads "joinedAt". Inside "fun", level falls back to 1 while the other numbers fall back
        // to 0. Each badge object becomes its icon and label joined by a space, and trim drops the
        // space left over when one part is empty.
        return SocialProfile(
            id = obj["id"]?.let { asLongOrNull(it) } ?: 0L,
            name = string(obj, "name"),
            avatar = stringOrNull(obj, "avatar"),
            isPrivate = obj["isPrivate"]?.let { asBooleanOrNull(it) } ?: false,
            isMe = obj["isMe"]?.let { asBooleanOrNull(it) } ?: false,
            verified = obj["verified"]?.let { asBooleanOrNull(it) } ?: false,
            canAccess = obj["access"]?.let { asBooleanOrNull(it) } ?: false,
            joinDate = stringOrNull(obj, "joinedAt"),
            birthDate = stringOrNull(obj, "birthDate"),
            city = stringOrNull(obj, "city"),
            gender = stringOrNull(obj, "gender"),
            favoriteGenres = obj.getList("favoriteGenres")?.mapNotNull { it.takeIf { it is JsonString }?.asString() } ?: emptyList(),
            favoriteCountries = obj.getList("favoriteCountries")?.mapNotNull { it.takeIf { it is JsonString }?.asString() } ?: emptyList(),
            watchMinutes = obj["watchMinutes"]?.let { asIntOrNull(it) } ?: 0,
            stats = SocialWatchStats(
                day = parseProfilePeriod(watchStats, "day"),
                week = parseProfilePeriod(watchStats, "week"),
                month = parseProfilePeriod(watchStats, "month"),
                all = parseProfilePeriod(watchStats, "all"),
            ),
            birthdayToday = obj["birthdayToday"]?.let { asBooleanOrNull(it) } ?: false,
            followers = follow?.get("followers")?.let { asIntOrNull(it) } ?: 0,
            following = follow?.get("following")?.let { asIntOrNull(it) } ?: 0,
            isFollowing = follow?.get("isFollowing")?.let { asBooleanOrNull(it) } ?: false,
            requested = follow?.get("requested")?.let { asBooleanOrNull(it) } ?: false,
            counts = counts,
            `fun` = obj["fun"]?.takeIf { it is JsonObject }?.asObject()?.let { item ->
                SocialFunStats(
                    xp = item["xp"]?.let { asIntOrNull(it) } ?: 0,
                    level = item["level"]?.let { asIntOrNull(it) } ?: 1,
                    levelName = string(item, "levelName"),
                    title = string(item, "title"),
                    streak = item["streak"]?.let { asIntOrNull(it) } ?: 0,
                    watchedMinutes = item["watchedMinutes"]?.let { asIntOrNull(it) } ?: 0,
                    topGenre = string(item, "topGenre"),
                    genreRank = item["genreRank"]?.let { asIntOrNull(it) } ?: 0,
                    badges = item.getList("badges")?.mapNotNull { badge ->
                        badge.takeIf { it is JsonObject }?.asObject()?.let { "${string(it, "icon")} ${string(it, "label")}".trim() }
                    } ?: emptyList(),
                )
            },
        )
    }

    /**
     * Returns a default SocialWatchPeriod() when watchStats is null, the key is missing, or its
     * value is not an object. Inside an object, a missing minutes or rank becomes 0.
     */
    private fun parseProfilePeriod(watchStats: JsonObject?, key: String): SocialWatchPeriod {
        return watchStats?.get(key)?.takeIf { it is JsonObject }?.asObject()?.let { item ->
            SocialWatchPeriod(
                minutes = item["minutes"]?.let { asIntOrNull(it) } ?: 0,
                rank = item["rank"]?.let { asIntOrNull(it) } ?: 0,
            )
        } ?: SocialWatchPeriod()
    }

    /**
     * Every count defaults to 0 and reviewAverage defaults to 0.0. myReaction and myEmoji stay
     * null when absent, so the caller can tell "no reaction yet" apart from an empty value.
     */
    private fun parseReactionSummary(obj: JsonObject): SocialReactionSummary {
        return SocialReactionSummary(
            likes = obj["likes"]?.let { asIntOrNull(it) } ?: 0,
            dislikes = obj["dislikes"]?.let { asIntOrNull(it) } ?: 0,
            emojiTotal = obj["emojiTotal"]?.let { asIntOrNull(it) } ?: 0,
            emojis = parseEmojis(obj.getList("emojis")),
            comments = obj["comments"]?.let { asIntOrNull(it) } ?: 0,
            myReaction = stringOrNull(obj, "myReaction"),
            myEmoji = stringOrNull(obj, "myEmoji"),
            recommendations = obj["recommendations"]?.let { asIntOrNull(it) } ?: 0,
            recommended = obj["recommended"]?.let { asBooleanOrNull(it) } ?: false,
            reviewCount = obj["reviewCount"]?.let { asIntOrNull(it) } ?: 0,
            reviewAverage = obj["reviewAverage"]?.let { asDoubleOrNull(it) } ?: 0.0,
        )
    }

    /**
     * A missing id becomes 0L. kind is the only field read with an extra argument, "movie", passed
     * to string.
     */
    private fun parseStory(obj: JsonObject): SocialStory {
        return SocialStory(
            id = obj["id"]?.let { asLongOrNull(it) } ?: 0L,
            contentId = string(obj, "contentId"),
            kind = string(obj, "kind", "movie"),
            title = string(obj, "title"),
            image = stringOrNull(obj, "image"),
            caption = stringOrNull(obj, "caption"),
            createdAt = stringOrNull(obj, "createdAt"),
            expiresAt = stringOrNull(obj, "expiresAt"),
            views = obj["views"]?.let { asIntOrNull(it) } ?: 0,
            viewed = obj["viewed"]?.let { asBooleanOrNull(it) } ?: false,
            mine = obj["mine"]?.let { asBooleanOrNull(it) } ?: false,
            likes = obj["likes"]?.let { asIntOrNull(it) } ?: 0,
            myLike = obj["myLike"]?.let { asBooleanOrNull(it) } ?: false,
            emojis = parseEmojis(obj.getList("emojis")),
            myEmoji = stringOrNull(obj, "myEmoji"),
        )
    }

    /**
     * Yields null when the element fails the is-JsonObject check. Otherwise it hands the object to
     * parseStory, which never returns null.
     */
    private fun parseStoryElement(element: JsonPrimitive): SocialStory? =
        element.takeIf { it is JsonObject }?.asObject()?.let(::parseStory)

}
