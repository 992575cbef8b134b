/*
 * Records playback position and duration for a title, optionally for one episode of it.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * Only contentId, kind and title lack defaults; the numeric fields default to zero.
 */
data class SocialLibraryProgress(
    val contentId: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val position: Long = 0,
    val duration: Long = 0,
    val updatedAt: Long = 0
)
