package com.velmefen.simbakatlin.simba.social

/**
 * A simba-social session: the bearer token, when it expires, and its user.
 */
data class SocialSession(
    val token: String,
    val expiresAt: Long,
    val user: SocialUser,
)
