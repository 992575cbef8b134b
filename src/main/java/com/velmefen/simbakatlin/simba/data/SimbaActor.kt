/*
 * Gson-mapped actor record: star_id, star_name and img come from snake-case keys; every field
 * defaults to null.
 */
package com.velmefen.simbakatlin.simba.data

import com.google.gson.annotations.SerializedName

data class SimbaActor(
    @SerializedName("star_id") val starId: String? = null,
    @SerializedName("star_name") val starName: String? = null,
    @SerializedName("img") val img: String? = null,
    val role: String? = null,
    val bio: String? = null,
    val born: String? = null,
)
