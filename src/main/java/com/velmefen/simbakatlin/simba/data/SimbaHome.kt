/*
 * Bundles six optional lists into one immutable value.
 */
package com.velmefen.simbakatlin.simba.data

/**
 * Every list is nullable and defaults to null, so callers must handle null separately from empty.
 */
data class SimbaHome(val slides: List<SimbaSlide>? = null, val channels: List<SimbaChannel>? = null, val actors: List<SimbaActor>? = null, val countries: List<SimbaCountry>? = null, val genres: List<SimbaGenre>? = null, val posters: List<SimbaPoster>? = null)
