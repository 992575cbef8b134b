/*
 * One suggested title; its id is a String, unlike the Long id of SocialStory, and kind defaults to
 * movie.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialSuggestion(
    val id: String = "",
    val kind: String = "movie",
    val title: String = "",
    val image: String? = null,
    val cover: String? = null,
    val year: String? = null,
    val users: Int = 0,
)
