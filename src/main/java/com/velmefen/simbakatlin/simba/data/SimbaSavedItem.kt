/*
 * Holds one saved entry, where only id, kind and title are required and addedAt defaults to the
 * construction time in epoch milliseconds.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaSavedItem(
    val id: String,
    val kind: String,
    val title: String,
    val image: String? = null,
    val cover: String? = null,
    val year: String? = null,
    val addedAt: Long = System.currentTimeMillis()
)
