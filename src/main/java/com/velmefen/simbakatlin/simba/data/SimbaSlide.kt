/*
 * Describes one slide by an optional type, image and url, with separate nullable links to a
 * poster, category, genre and channel, all defaulting to null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSlide(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val image: String? = null,
    val url: String? = null,
    val poster: SimbaPoster? = null,
    val category: SimbaCategory? = null,
    val genre: SimbaGenre? = null,
    val channel: SimbaChannel? = null
)
