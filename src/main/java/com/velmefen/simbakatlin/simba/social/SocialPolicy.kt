package com.velmefen.simbakatlin.simba.social

/** Play/download access policy for movies and series. */
data class SocialPolicy(
    val forceLogin: Boolean = false, val playMovie: String = "free", val playSerie: String = "free",
    val downloadMovie: String = "subscriber", val downloadSerie: String = "subscriber"
)
