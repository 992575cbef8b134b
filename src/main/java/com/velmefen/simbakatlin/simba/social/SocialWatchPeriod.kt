/*
 * Pairs a minute count with a rank for one period; both default to zero.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialWatchPeriod(
  val minutes: Int = 0,
  val rank: Int = 0,
)
