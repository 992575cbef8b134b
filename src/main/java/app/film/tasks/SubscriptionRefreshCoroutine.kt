/*
 * Suspends while the auth controller runs refreshSubscription; the cast throws unless it is a
 * SimbaAuthController.
 */
package app.film.tasks

import com.velmefen.simbakatlin.simba.auth.SimbaAuthController

class SubscriptionRefreshCoroutine(
    private val controller: AppController,
) {
    suspend fun run() {
        (controller.authController as SimbaAuthController).refreshSubscription()
    }
}
