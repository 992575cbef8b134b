/*
 * Answers each slot at call time from the AppController's auth controller, so a value reflects the
 * login and subscription as they are when it is asked for.
 */
package app.film.tasks

import kotlinx.coroutines.launch

// One no-argument callback for the FilmController constructor slots; [kind] selects the slot.
class FilmControllerCallback<T>(
    val controller: AppController,
    val kind: Int,
) : () -> T {
    /**
     * The whole when result is cast to T unchecked, so a caller that declares the wrong T for a
     * slot fails only where it uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T {
        val auth = controller.authController
        return when (kind) {
            9 -> auth.isSubscribed
            10 -> auth.openSubscription()
            // A null token, identity or avatar comes back as an empty string, never null.
            11 -> auth.socialToken.orEmpty()
            12 -> auth.socialIdentity.orEmpty()
            13 -> auth.displayName
            14 -> auth.avatar.orEmpty()
            15 -> Pair(auth.isSubscribed, auth.subscription.endIso())
            16 -> auth.subscription.days
            17 -> {
                // Starts the refresh on the controller's scope and returns Unit at once, before
                // the refresh has finished.
                controller.scope.launch { auth.refreshSubscription() }
                Unit
            }
            18 -> {
                controller.actionInvoker()
                Unit
            }
            19 -> {
                auth.logout()
                controller.filmController.social.clearAuthSession()
            }
            20 -> auth.isLoggedIn
            21 -> auth.openLogin()
            22 -> auth.openLogin(pendingPackage = true)
            else -> throw IllegalArgumentException("kind $kind")
        } as T
    }
}
