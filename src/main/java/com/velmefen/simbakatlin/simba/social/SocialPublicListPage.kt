/*
 * Wraps one page of SocialPublicList entries with paging fields; page defaults to 1.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialPublicListPage(
    val lists: List<SocialPublicList> = emptyList(),
    val hasMore: Boolean = false,
    val page: Int = 1,
    val following: Long = 0,
)
