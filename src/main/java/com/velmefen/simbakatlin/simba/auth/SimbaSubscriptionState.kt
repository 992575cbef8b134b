package com.velmefen.simbakatlin.simba.auth

import java.time.Instant
import java.time.temporal.ChronoUnit

data class SimbaSubscriptionState(
    val active: Boolean = false,
    val days: Int = 0,
    val checkedAt: Long = 0L,
) {
    /**
     * Null when inactive. The end counts from now, not checkedAt, so days = 30 gives now plus 30
     * days.
     */
    fun endIso(): String? =
        if (!active) null else try {
            // a negative day count is treated as ten years from now
            val d = if (days >= 0) days.toLong() else 3650L
            Instant.now().plus(d, ChronoUnit.DAYS).toString()
        } catch (_: Exception) {
            null
        }
}
