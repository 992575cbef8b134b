package app.film.tasks

import com.velmefen.simbakatlin.simba.auth.SimbaAuthController

// Refreshes the subscription first so the library sync sees the current plan.
class LibrarySyncCoroutine(
    private val controller: AppController,
) {
    /**
     * The access cache is cleared after the refresh and before the sync is scheduled. The sync
     * therefore starts without access data cached before the refresh.
     */
    suspend fun run() {
        (controller.authController as SimbaAuthController).refreshSubscription()
        controller.filmController.social.clearAccessCache()
        controller.filmController.social.scheduleLibrarySync()
    }
}
