/*
 * Carries an access check's outcome; with every default left in place, an instance reads as
 * denied.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialAccessResult(
    val allowed: Boolean = false,
    val message: String? = null,
    val loginRequired: Boolean = false,
    val subscriptionRequired: Boolean = false,
    val mode: String = ""
)
