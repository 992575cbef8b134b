package com.velmefen.simbakatlin.simba.social

import kotlinx.coroutines.delay

private suspend fun FilmSocialController.scheduleLibrarySync(delayMs: Long) {
  // Cancelling during the delay skips the push entirely.
  delay(delayMs)
  pushLibraryNow()
}
