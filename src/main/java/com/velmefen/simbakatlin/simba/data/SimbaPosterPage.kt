/*
 * Pairs one batch of posters with whether another page can be requested.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaPosterPage(
    val items: List<SimbaPoster>,
    val hasMore: Boolean
)
