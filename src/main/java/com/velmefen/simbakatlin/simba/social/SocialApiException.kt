/*
 * Exception for social API failures; its login, subscription and mode fields match the fields of
 * SocialAccessResult.
 */
package com.velmefen.simbakatlin.simba.social

class SocialApiException(
    message: String,
    val code: String = "",
    val status: Int = 0,
    val loginRequired: Boolean = false,
    val subscriptionRequired: Boolean = false,
    val accessMode: String = ""
) : Exception(message)
