/*
 * Immutable poll option value; every field has a default, so no argument is required.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialTweetPollOption(
    val text: String = "",
    val votes: Int = 0,
    val id: String = "",
    val kind: String = "movie",
    val image: String? = null,
    val type: String = "content",
)
