package com.velmefen.simbakatlin.simba.data

import L3.b_2

data class SimbaActor(
    @b_2("star_id") val starId: String? = null,
    @b_2("star_name") val starName: String? = null,
    @b_2("img") val img: String? = null,
    val role: String? = null,
    val bio: String? = null,
    val born: String? = null,
)
