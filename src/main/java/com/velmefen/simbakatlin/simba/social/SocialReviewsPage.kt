/*
 * Holds one page of reviews with the content's rating summary, page number and more-pages flag.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialReviewsPage(
    val reviews: List<SocialReview> = emptyList(),
    val summary: SocialReviewSummary = SocialReviewSummary(),
    val page: Int = 1,
    val hasMore: Boolean = false,
)
