/*
 * Groups boolean switches for social features, all false by default, with AI provider, model and
 * story lifetime settings.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialFeatureFlags(
    val banners: Boolean = false,
    val stories: Boolean = false,
    val comments: Boolean = false,
    val reactions: Boolean = false,
    val library: Boolean = false,
    val ai: Boolean = false,
    val aiProvider: String = "DeepSeek",
    val aiModel: String = "",
    val storyTtlHours: Int = 24
)
