/*
 * Immutable user value; all fields default, so avatar stays null and id zero unless given.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialUser(
    val id: Long = 0,
    val simbaId: String = "",
    val name: String = "",
    val avatar: String? = null,
    val privateProfile: Boolean = false,
    val verified: Boolean = false,
)
