/*
 * Holds the optional id, language, url and type of one subtitle entry.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSubtitlePayload(
    val id: String? = null,
    val language: String? = null,
    val url: String? = null,
    val type: String? = null,
)
