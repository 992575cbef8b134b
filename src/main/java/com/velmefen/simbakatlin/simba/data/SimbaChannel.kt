/*
 * Holds one channel's fields as parsed JSON; every field is nullable with a null default, and Gson
 * reads the isLive key by its annotated name.
 */
package com.velmefen.simbakatlin.simba.data

import com.google.gson.annotations.SerializedName

data class SimbaChannel(
    val id: String? = null,
    val title: String? = null,
    val description: String? = null,
    val image: String? = null,
    val playas: String? = null,
    val sources: List<SimbaSource>? = null,
    val categories: List<SimbaCategory>? = null,
    val country: List<SimbaCountry>? = null,
    @field:SerializedName("isLive") val isLive: Boolean? = null,
)
