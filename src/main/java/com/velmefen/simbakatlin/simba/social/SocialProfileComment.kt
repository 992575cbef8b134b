/*
 * Holds one comment on a content item with its vote tallies; every field has a default, which
 * leaves parentId null and kind as movie.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialProfileComment(
    val id: Long = 0,
    val contentId: String = "",
    val kind: String = "movie",
    val parentId: Long? = null,
    val body: String = "",
    val hidden: Boolean = false,
    val likes: Int = 0,
    val dislikes: Int = 0,
    val createdAt: String? = null
)
