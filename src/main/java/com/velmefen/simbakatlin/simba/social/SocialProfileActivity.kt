/*
 * Holds one page of a profile's activity, with the profile and lists of items of each kind.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * With no arguments, type is "watched", page is 1 and hasMore is false.
 */
data class SocialProfileActivity(
    val type: String = "watched",
    val profile: SocialProfile? = null,
    val contents: List<SocialProfileContent> = emptyList(),
    val playlists: List<SocialProfilePlaylist> = emptyList(),
    val tweets: List<SocialTweet> = emptyList(),
    val stories: List<SocialStory> = emptyList(),
    val comments: List<SocialProfileComment> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
)
