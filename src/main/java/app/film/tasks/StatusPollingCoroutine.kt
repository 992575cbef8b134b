package app.film.tasks

import kotlinx.coroutines.delay

// Checks the account status now and then every 30 seconds until cancelled.
class StatusPollingCoroutine(
    private val controller: AppController,
) {
    suspend fun run() {
        controller.filmController.social.checkAccountStatus()
        // Only cancellation at delay, or an exception from checkAccountStatus, ends this loop.
        while (true) {
            delay(30_000L)
            controller.filmController.social.checkAccountStatus()
        }
    }
}
