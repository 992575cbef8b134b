/*
 * A poll question with its options and an optional myVote, null by default.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialTweetPoll(
    val question: String = "",
    val options: List<SocialTweetPollOption> = emptyList(),
    val myVote: Int? = null
)
