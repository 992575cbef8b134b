/*
 * Holds one page of community items, its page number and whether more follow.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCommunityPage(
    val items: List<SocialCommunityItem> = emptyList(),
    val hasMore: Boolean = false,
    val page: Int = 1,
)
