/*
 * Holds the reply text from an AI call; model and provider default to empty strings.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialAiReply(
    val content: String,
    val model: String = "",
    val provider: String = ""
)
