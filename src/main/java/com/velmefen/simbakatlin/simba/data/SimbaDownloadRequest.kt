/*
 * Describes one download job: its ids, source url, title and image, a kind that defaults to
 * "movie", optional quality, type and episode or season labels, and a start offset. The
 * hand-written hashCode covers all thirteen constructor properties, the same ones the generated
 * equals compares, so equal requests hash alike.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaDownloadRequest(
    val id: String,
    val contentId: String? = null,
    val url: String,
    val title: String,
    val image: String? = null,
    val kind: String = "movie",
    val quality: String? = null,
    val type: String? = null,
    val episodeId: String? = null,
    val episodeTitle: String? = null,
    val seasonTitle: String? = null,
    val seasonNumber: Int = 0,
    val startAt: Long = 0L,
) {

    /**
     * Mixes properties in declaration order with factor 31; a null property adds 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + url.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + kind.hashCode()
        result = 31 * result + (quality?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (episodeId?.hashCode() ?: 0)
        result = 31 * result + (episodeTitle?.hashCode() ?: 0)
        result = 31 * result + (seasonTitle?.hashCode() ?: 0)
        result = 31 * result + seasonNumber
        // Long.hashCode folds the high and low 32 bits, so large offsets still change the result.
        result = 31 * result + startAt.hashCode()
        return result
    }
}
