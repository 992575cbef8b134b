/*
 * Holds regular and recommended item lists, each with its own more flag, sharing one page number.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCommunity(
    val items: List<SocialCommunityItem> = emptyList(),
    val recommended: List<SocialCommunityItem> = emptyList(),
    val hasMoreItems: Boolean = false,
    val hasMoreRecommended: Boolean = false,
    val page: Int = 1,
)
