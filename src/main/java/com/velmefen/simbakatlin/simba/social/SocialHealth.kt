package com.velmefen.simbakatlin.simba.social

/**
 * Combines a version string, the feature flags and the allowed emoji list.
 */
data class SocialHealth(
    val version: String = "",
    val features: SocialFeatureFlags = SocialFeatureFlags(),
    val allowedEmojis: List<String> = emptyList()
)
