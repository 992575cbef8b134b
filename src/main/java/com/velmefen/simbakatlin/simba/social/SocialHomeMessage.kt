/*
 * Holds a home message's text, link and button label as plain strings.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialHomeMessage(
    val text: String = "",
    val link: String = "",
    val buttonLabel: String = ""
)
