/*
 * Data class for one download entry: content and optional episode details, quality, progress and
 * status.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibraryDownload(
    val id: String,
    val contentId: String? = null,
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val quality: String? = null,
    val bytes: Long = 0,
    val total: Long = 0,
    val status: String = "queued",
    val createdAt: Long = 0
)
