/*
 * One playlist entry: kind, title, optional image and year, and when it was added.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibraryPlaylistItem(
    val id: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val year: String? = null,
    val addedAt: Long = 0
)
