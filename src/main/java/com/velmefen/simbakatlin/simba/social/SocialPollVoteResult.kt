package com.velmefen.simbakatlin.simba.social

/** Result of casting/changing a poll vote — per-option counts and the caller's selection. */
data class SocialPollVoteResult(val counts: List<Int> = emptyList(), val myVote: Int? = null)
