/*
 * Holds one playlist entry; every property has a default, with kind set to "movie".
 */
package com.velmefen.simbakatlin.simba.social

data class SocialProfilePlaylistItem(
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val year: String? = null,
    val addedAt: Long = 0,
)
