/*
 * Identifies a list's owner; SocialPublicList and SocialPublicListDetail default to an all-default
 * owner.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialPublicListOwner(
    val id: Long = 0,
    val name: String = "",
    val simbaId: String = "",
    val avatar: String? = null,
)
