/*
 * Describes one subtitle file by its optional type, url and language, all nullable.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSubtitle(
    val id: String? = null,
    val type: String? = null,
    val url: String? = null,
    val language: String? = null
)
