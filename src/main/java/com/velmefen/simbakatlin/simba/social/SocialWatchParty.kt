/*
 * Immutable snapshot of a watch party: content, access, head counts, host flag, playback and
 * reactions.
 */
package com.velmefen.simbakatlin.simba.social

/**
 * Every field has a default, so no argument is required.
 */
data class SocialWatchParty(
  val code: String = "",
  val contentId: String = "",
  val kind: String = "movie",
  val title: String = "",
  val image: String? = null,
  val access: String = "invite",
  val maxPeople: Int = 2,
  val members: Int = 1,
  val isHost: Boolean = false,
  val position: Long = 0,
  val playing: Boolean = false,
  val reactions: List<SocialPartyReaction> = emptyList(),
)
