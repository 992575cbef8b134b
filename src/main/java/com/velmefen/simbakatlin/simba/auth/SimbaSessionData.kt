package com.velmefen.simbakatlin.simba.auth

/**
 * Defaults let Gson read a stored session that lacks a field.
 */
data class SimbaSessionData(
    val userId: String = "",
    val token: String = "",
    val salt: String = "",
    val displayName: String = "",
    val username: String = "",
    val imageUrl: String = "",
    val gatewayType: String = "",
    val isRegistered: Boolean = false,
)
