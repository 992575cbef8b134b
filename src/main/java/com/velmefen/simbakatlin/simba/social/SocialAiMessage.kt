/*
 * Holds one chat message for the AI exchange, pairing a role with its text.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialAiMessage(val role: String, val content: String)
