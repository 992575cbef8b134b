package com.velmefen.simbakatlin.simba.social

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class SocialPartyReaction(val id: Long = 0, val emoji: String = "", val name: String = "")
