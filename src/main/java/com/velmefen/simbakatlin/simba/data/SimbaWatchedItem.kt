/*
 * Records one watched title or episode, with season and episode defaulting to 0 and watchedAt to
 * the creation time in milliseconds.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaWatchedItem(
    val contentId: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val season: Int = 0,
    val episode: Int = 0,
    val watchedAt: Long = System.currentTimeMillis(),
)
