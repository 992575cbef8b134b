/*
 * Describes one content item listed on a profile, with optional episode fields and an optional
 * reaction or emoji.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * season and episode fall back to zero when not given.
 */
data class SocialProfileContent(
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val cover: String? = null,
    val year: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val reaction: String? = null,
    val emoji: String? = null,
    val at: Long = 0
)
