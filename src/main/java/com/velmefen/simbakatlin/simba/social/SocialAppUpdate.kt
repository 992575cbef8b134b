/*
 * Describes an offered app update: version code and name, title, body, an optional download link
 * and a force flag.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialAppUpdate(
    val versionCode: Int = 0,
    val versionName: String = "",
    val title: String = "",
    val body: String = "",
    val downloadUrl: String? = null,
    val force: Boolean = false
)
