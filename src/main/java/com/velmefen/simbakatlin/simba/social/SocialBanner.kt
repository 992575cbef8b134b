/*
 * Holds one banner's title, optional subtitle and image, and an action given by type and value.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialBanner(
    val id: Long = 0,
    val title: String = "",
    val subtitle: String? = null,
    val image: String? = null,
    val actionType: String = "none",
    val actionValue: String? = null,
)
