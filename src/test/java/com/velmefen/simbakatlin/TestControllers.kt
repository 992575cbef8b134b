/*
 * Builds an AppController wired like the activity does, so screen tests can run without
 * MainActivity. Its scope runs on the main dispatcher under a SupervisorJob, so one failing child
 * coroutine does not cancel the others. The FilmController gets the app's SimbaPrefs and a fixed
 * list of FilmControllerCallback instances bound to this controller by number. When the test
 * passes its own lambdas, they replace the first two callbacks.
 */
package com.velmefen.simbakatlin

import android.content.Context
import app.dispatch.ActionPair
import app.film.tasks.AppController
import app.dispatch.DefaultLocalProvider
import app.film.tasks.FilmControllerCallback
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The app's controllers built as MainActivity builds them, for tests that draw screens without the activity.
 * [subscribed] and [loggedIn], when given, stand in for those answers (test code only).
 */
fun appController(app: Context, subscribed: (() -> Boolean)? = null, loggedIn: (() -> Boolean)? = null) = AppController(0).apply {
    context = app
    scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    authController = SimbaAuthController(app)
    // actionInvoker is a lambda that only returns Unit.
    actionInvoker = { Unit }
    filmController = FilmController(
        app, SimbaPrefs(app),
        subscribed ?: FilmControllerCallback(this, 9),
        loggedIn ?: FilmControllerCallback(this, 20),
        FilmControllerCallback(this, 21),
        FilmControllerCallback(this, 22),
        FilmControllerCallback(this, 10),
        ActionPair(2, this),
        FilmControllerCallback(this, 11),
        FilmControllerCallback(this, 12),
        FilmControllerCallback(this, 13),
        FilmControllerCallback(this, 14),
        FilmControllerCallback(this, 15),
        FilmControllerCallback(this, 16),
        FilmControllerCallback(this, 17),
        DefaultLocalProvider(1),
        FilmControllerCallback(this, 18),
        FilmControllerCallback(this, 19),
    )
}
