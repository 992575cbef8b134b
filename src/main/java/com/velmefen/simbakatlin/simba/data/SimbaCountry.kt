/*
 * Holds a country's id, title and image, each possibly null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaCountry(
    val id: String? = null,
    val title: String? = null,
    val image: String? = null,
)
