/*
 * Holds one user's social profile as an immutable value: identity, privacy and follow state,
 * personal details, favorite lists, watch totals and nested stats.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * Every property has a default, so SocialProfile() gives id 0, an empty name, zero counters and
 * null counts and funStats.
 */
data class SocialProfile(
    val id: Long = 0L,
    val name: String = "",
    val avatar: String? = null,
    val isPrivate: Boolean = false,
    val isMe: Boolean = false,
    val verified: Boolean = false,
    val access: Boolean = false,
    val joinedAt: String? = null,
    val birthDate: String? = null,
    val city: String? = null,
    val gender: String? = null,
    val favoriteGenres: List<String> = emptyList(),
    val favoriteCountries: List<String> = emptyList(),
    val watchMinutes: Int = 0,
    val watchStats: SocialWatchStats = SocialWatchStats(),
    val birthdayToday: Boolean = false,
    val followers: Int = 0,
    val following: Int = 0,
    val isFollowing: Boolean = false,
    val isRequested: Boolean = false,
    val counts: SocialProfileCounts? = null,
    val funStats: SocialFunStats? = null,
)
