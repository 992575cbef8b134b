package com.velmefen.simbakatlin.simba.social

/** One review of a piece of content.
 * [mine] marks the viewer's own. */
data class SocialReview(
    val id: Long = 0,
    val contentId: String = "",
    val kind: String = "movie",
    val rating: Int = 0,
    val body: String = "",
    val spoiler: Boolean = false,
    val hidden: Boolean = false,
    val mine: Boolean = false,
    val createdAt: String? = null,
    val user: SocialCommentUser = SocialCommentUser(),
)
