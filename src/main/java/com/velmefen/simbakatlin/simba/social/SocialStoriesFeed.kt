package com.velmefen.simbakatlin.simba.social

/** The stories feed: its story groups and the server's time, if sent. */
data class SocialStoriesFeed(
    val groups: List<SocialStoryGroup> = emptyList(),
    val serverTime: String? = null,
)
