package com.velmefen.simbakatlin.simba.social

/** Aggregate rating of a piece of content. */
data class SocialReviewSummary(
    val count: Int = 0,
    val average: Double = 0.0,
    /** The viewer's own review, if any. */
    val mine: SocialReview? = null,
)
