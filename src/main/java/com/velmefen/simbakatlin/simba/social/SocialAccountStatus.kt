/*
 * Holds an account's ban state, with an optional reason, type and support link.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialAccountStatus(
    val banned: Boolean = false,
    val reason: String? = null,
    val type: String? = null,
    val supportUrl: String? = null
)
