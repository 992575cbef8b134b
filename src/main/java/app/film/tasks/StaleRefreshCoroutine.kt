/*
 * Suspends while the auth controller runs refreshIfStale; the cast throws unless it is a
 * SimbaAuthController.
 */
package app.film.tasks

import com.velmefen.simbakatlin.simba.auth.SimbaAuthController

class StaleRefreshCoroutine(
    private val controller: AppController,
) {
    suspend fun run() {
        (controller.authController as SimbaAuthController).refreshIfStale()
    }
}
