package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.delay

private suspend fun FilmSocialController.schedulePull(delayMs: Long) {
  // Cancelling during the delay skips the pull entirely.
  delay(delayMs)
  pullLibraryNow(true)
}
