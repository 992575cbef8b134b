package com.velmefen.simbakatlin.simba.social

// One page of the paged tweet feed.
data class SocialTweetPage(
    val tweets: List<SocialTweet> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false
)
