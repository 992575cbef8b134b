/*
 * Holds a named playlist and its items, which default to empty.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialProfilePlaylist(
    val id: String = "",
    val name: String = "",
    val createdAt: Long = 0,
    val items: List<SocialProfilePlaylistItem> = emptyList()
)
