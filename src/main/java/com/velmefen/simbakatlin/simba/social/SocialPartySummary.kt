package com.velmefen.simbakatlin.simba.social

/** A party identified by its code, with its host and member counts. */
data class SocialPartySummary(
    val code: String = "", val title: String = "", val image: String? = null,
    val kind: String = "movie", val members: Int = 1, val maxPeople: Int = 2,
    val mine: Boolean = false, val hostName: String = "", val hostAvatar: String? = null
)
