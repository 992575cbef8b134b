/*
 * Describes one title saved to the library, with optional artwork and year.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibrarySaved(
    val id: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val cover: String? = null,
    val year: String? = null,
    val addedAt: Long = 0
)
