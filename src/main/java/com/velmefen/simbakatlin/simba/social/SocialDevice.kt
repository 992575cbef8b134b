/*
 * Holds one device record; every field is defaulted, including a non-empty default name.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialDevice(
    val id: Long = 0,
    val name: String = "دستگاه",
    val platform: String = "",
    val appVersion: String = "",
    val lastSeenAt: Long = 0,
    val current: Boolean = false
)
