/*
 * Carries one page of comments with its page number, total count and more-pages flag.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCommentsPage(
    val comments: List<SocialComment> = emptyList(),
    val page: Int = 1,
    val hasMore: Boolean = false,
    val total: Int = 0,
)
