/*
 * Describes one countdown entry; nextAt and label are plain strings that default to empty.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialCountdown(
    val contentId: String = "",
    val kind: String = "serie",
    val title: String = "",
    val image: String? = null,
    val nextAt: String = "",
    val label: String = ""
)
