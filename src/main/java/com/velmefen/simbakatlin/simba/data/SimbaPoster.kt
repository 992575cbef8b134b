/*
 * Describes one movie or series record in which every field is optional, so partially filled data
 * simply leaves fields null. Derived properties are recomputed on each read rather than stored.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaPoster(
    val id: String? = null,
    val title: String? = null,
    val type: String? = null,
    val description: String? = null,
    val classification: String? = null,
    val year: String? = null,
    val duration: String? = null,
    val rating: String? = null,
    val imdb: String? = null,
    val image: String? = null,
    val cover: String? = null,
    val genres: List<SimbaGenre>? = null,
    val country: List<SimbaCountry>? = null,
    val sources: List<SimbaSource>? = null,
    val trailer: SimbaSource? = null,
    val playas: String? = null,
    val downloadas: String? = null,
    val typeView: Int? = null
) {
    /**
     * Matches "serie" or "series" case-insensitively; a null type yields false.
     */
    val isSeries: Boolean
        get() = type.equals("serie", ignoreCase = true) || type.equals("series", ignoreCase = true)

    /**
     * Picks one of two fixed labels based on isSeries.
     */
    val displayType: String
        get() = if (isSeries) "\u0633\u0631\u06cc\u0627\u0644" else "\u0641\u06cc\u0644\u0645"

    /**
     * Uses the first country's trimmed title; a null or empty list, or a null title, gives an
     * empty string.
     */
    val countryName: String
        get() = country?.firstOrNull()?.title?.trim().orEmpty()
}
