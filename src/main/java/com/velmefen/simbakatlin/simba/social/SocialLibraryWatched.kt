/*
 * Records one watched title or episode; season, episode and watchedAt default to zero when not
 * given.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibraryWatched(
    val contentId: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val watchedAt: Long = 0
)
