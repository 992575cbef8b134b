/*
 * Carries an optional banner image, message and link, any of which may be null.
 */
package com.velmefen.simbakatlin.simba.data

data class SimbaPromoBanner(
    val pic: String? = null,
    val msg: String? = null,
    val link: String? = null
)
