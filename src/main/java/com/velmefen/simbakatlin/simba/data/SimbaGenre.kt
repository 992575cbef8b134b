/*
 * An immutable value pairing an optional id and title with optional posters.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaGenre(val id: String? = null, val title: String? = null, val posters: List<SimbaPoster>? = null)
