/*
 * Groups episodes under an optional season id and title, and every field, the episode list
 * included, may be null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSeason(
    val id: String? = null,
    val title: String? = null,
    val episodes: List<SimbaEpisode>? = null
)
