/*
 * Category record whose id and title are both optional and default to null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaCategory(
    val id: String? = null,
    val title: String? = null,
)
