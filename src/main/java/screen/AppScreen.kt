/*
 * Composes the film screens under the login and subscription overlays and starts four background
 * account tasks for as long as this composable stays composed. The auth controller's open flags
 * decide which overlays show, and a successful login can lead straight back into the subscription
 * screen.
 */
package screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import app.film.tasks.AppController
import app.film.tasks.LibrarySyncCoroutine
import app.film.tasks.StaleRefreshCoroutine
import app.film.tasks.StatusPollingCoroutine
import app.film.tasks.SubscriptionRefreshCoroutine
import com.velmefen.simbakatlin.simba.auth.SimbaLoginScreen
import com.velmefen.simbakatlin.simba.auth.SimbaSubscriptionScreen
import com.velmefen.simbakatlin.simba.ui.FilmSeriesScreen
import kotlinx.coroutines.launch

// Top-level screen: the film screens, with login and subscription over them when the auth
// controller opens them; starts the periodic account tasks.
@Composable
fun AppScreen(controller: AppController) {
    val auth = controller.authController
    // Keyed on Unit, so the tasks start once when AppScreen enters composition and run side by
    // side in the effect's scope, which cancels them when AppScreen leaves.
    LaunchedEffect(Unit) {
        launch { StaleRefreshCoroutine(controller).run() }
        launch { SubscriptionRefreshCoroutine(controller).run() }
        launch { LibrarySyncCoroutine(controller).run() }
        launch { StatusPollingCoroutine(controller).run() }
    }
    Box(Modifier.fillMaxSize()) {
        FilmSeriesScreen(controller.filmController)
        // Drawn after FilmSeriesScreen, so back closes the open overlay before moving the screen underneath.
        if (auth.loginOpen) {
            BackHandler { auth.closeLogin() }
            // Order matters: the overlay closes, social state learns of the login, then a
            // subscription flow that asked for login reopens.
            SimbaLoginScreen(auth, onClose = { auth.closeLogin() }, onLoggedIn = {
                auth.closeLogin()
                controller.filmController.social.onLoginCompleted()
                if (auth.consumePendingSubscription()) auth.openSubscription()
            })
        }
        // Drawn after the login overlay, so when both flags are set the subscription screen covers
        // it.
        if (auth.subscriptionOpen) {
            BackHandler { auth.closeSubscription() }
            SimbaSubscriptionScreen(
                auth,
                avatarUrl = auth.avatar,
                onClose = { auth.closeSubscription() },
                onLogin = { auth.openLogin(pendingPackage = true) },
            )
        }
    }
}
