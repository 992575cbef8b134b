/*
 * Describes one stream by quality, type and url, and derives from those fields a display label and
 * a flag marking teaser or trailer sources.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSource(
    val id: String? = null,
    val type: String? = null,
    val quality: String? = null,
    val url: String? = null
) {
    /**
     * Quality "720" and type "mp4" give "720 • MP4", and when neither is present a fixed fallback
     * label is returned.
     */
    fun getLabel(): String {
        val parts = mutableListOf<String>()
        if (!quality.isNullOrBlank()) parts += quality
        if (!type.isNullOrBlank()) parts += type.uppercase()
        return parts.joinToString(" \u2022 ").ifBlank { "\u067e\u062e\u0634" }
    }

    val isTeaser: Boolean
        get() {
            // Matching runs on the lowercased join of all three fields, so a marker found only in
            // the url, such as a /tizer/ path, still flags the source.
            val joined = "${quality.orEmpty()} ${type.orEmpty()} ${url.orEmpty()}".lowercase()
            return joined.contains("\u062a\u06cc\u0632\u0631") || joined.contains("teaser") || joined.contains("trailer") || joined.contains("/tizer/")
        }
}
