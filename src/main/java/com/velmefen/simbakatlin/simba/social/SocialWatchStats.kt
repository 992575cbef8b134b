/*
 * Holds a period record for day, week, month and all, each zero by default.
 */
package com.velmefen.simbakatlin.simba.social

data class SocialWatchStats(
  val day: SocialWatchPeriod = SocialWatchPeriod(),
  val week: SocialWatchPeriod = SocialWatchPeriod(),
  val month: SocialWatchPeriod = SocialWatchPeriod(),
  val all: SocialWatchPeriod = SocialWatchPeriod(),
)
