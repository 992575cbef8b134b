/*
 * Holds one saved playlist entry; addedAt defaults to the creation time in epoch milliseconds.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaPlaylistItem(
    val id: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val year: String? = null,
    val addedAt: Long = System.currentTimeMillis()
)
