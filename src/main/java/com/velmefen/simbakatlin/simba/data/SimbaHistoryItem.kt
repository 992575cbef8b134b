/*
 * An immutable record of one watched title and its playback progress.
 */
package com.velmefen.simbakatlin.simba.data

/**
 * season, episode, position and duration default to zero, and updatedAt defaults to the clock time
 * at construction.
 */
data class SimbaHistoryItem(val id: String, val kind: String, val title: String, val image: String? = null, val episodeId: String? = null, val episodeTitle: String? = null, val season: Int = 0, val episode: Int = 0, val position: Long = 0, val duration: Long = 0, val updatedAt: Long = System.currentTimeMillis())
