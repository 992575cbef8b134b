/*
 * Keeps suggestions in two separate lists, ai and users, both empty by default.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialSuggestions(
    val ai: List<SocialSuggestion> = emptyList(),
    val users: List<SocialSuggestion> = emptyList(),
)
