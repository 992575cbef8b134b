/*
 * A named playlist with its creation time and an item list that starts empty.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialLibraryPlaylist(
    val id: String,
    val name: String,
    val createdAt: Long = 0,
    val items: List<SocialLibraryPlaylistItem> = emptyList()
)
