/*
 * Holds a named playlist as an immutable value.
 */
package com.velmefen.simbakatlin.simba.data

/**
 * items defaults to empty, and createdAt defaults to the construction time.
 */
data class SimbaPlaylist(val id: String, val name: String, val items: List<SimbaPlaylistItem> = emptyList(), val createdAt: Long = System.currentTimeMillis())
