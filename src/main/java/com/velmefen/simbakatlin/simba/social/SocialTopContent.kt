/*
 * A content entry with its title, image and hit count; every field has a default.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialTopContent(
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val hits: Int = 0
)
