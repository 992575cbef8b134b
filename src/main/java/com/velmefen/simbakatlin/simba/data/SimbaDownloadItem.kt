/*
 * Describes one download with its metadata, file location and byte counts, and derives a
 * completion fraction from those counts.
 */
package com.velmefen.simbakatlin.simba.data

/** Download item with its file, progress and status */
data class SimbaDownloadItem(
    val id: String, // unique id
    val contentId: String? = null,
    val url: String, // original URL
    val title: String,
    val image: String? = null,
    val kind: String = "movie",
    val quality: String? = null,
    val type: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val seasonTitle: String? = null,
    val seasonNumber: Int = 0,
    val fileUri: String? = null,
    val fileName: String? = null,
    val bytes: Long = 0,
    val total: Long = 0,
    val status: String = "queued",
    val startAt: Long = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val error: String? = null
) {
    /**
     * Clamped to 0..1: 50 of 200 bytes gives 0.25, a byte count above the total gives 1, and a
     * total of 0 or less gives 0.
     */
    val progress: Float get() = if (total > 0) (bytes.toFloat() / total).coerceIn(0f, 1f) else 0f
}
