/*
 * Describes one community entry; kind defaults to "movie", while image, cover, year, list name and
 * owner name may be null.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCommunityItem(
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val cover: String? = null,
    val year: String? = null,
    val source: String = "",
    val listName: String? = null,
    val ownerName: String? = null,
    val users: Int = 0,
)
