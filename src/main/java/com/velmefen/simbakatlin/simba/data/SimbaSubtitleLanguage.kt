/*
 * Groups subtitles under one language with an optional image, and the subtitle list itself may be
 * null rather than empty.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSubtitleLanguage(
    val id: String? = null,
    val image: String? = null,
    val language: String? = null,
    val subtitles: List<SimbaSubtitle>? = null
)
