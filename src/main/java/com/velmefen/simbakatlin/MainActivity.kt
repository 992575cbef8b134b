/*
 * Sets up the app's single activity. onCreate restores theme choices from stored prefs and builds
 * one AppController holding the app context, a main-thread coroutine scope, an auth controller and
 * a film controller wired with callbacks back to that controller. It then asks for notification
 * permission and sets the Compose content. onPause pushes the library through the film
 * controller's social part, and onResume resumes the film controller and starts a refresh. Both
 * lifecycle methods check the lateinit field first, so they do nothing if onCreate never assigned
 * it.
 */
package com.velmefen.simbakatlin

import app.dispatch.ActionPair
import app.dispatch.DefaultLocalProvider
import app.film.tasks.ActionInvoker
import app.film.tasks.AppController
import app.film.tasks.EventForwarder
import app.film.tasks.FilmControllerCallback
import app.film.tasks.ScreenContent
import app.theme.ThemeStates

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

import androidx.activity.compose.setContent

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import com.velmefen.simbakatlin.simba.data.SimbaPrefs

import androidx.activity.result.contract.ActivityResultContracts

import androidx.compose.ui.graphics.Color

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    lateinit var controller: AppController

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * activity reaches STARTED, as the Activity Result API requires.
     */
    val resultLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), EventForwarder(0, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emptyDarkStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        val emptyLightStyle = SystemBarStyle.dark(android.graphics.Color.TRANSPARENT)
        // Edge-to-edge implementation for the running API level, both bars drawn dark
        enableEdgeToEdge(emptyDarkStyle, emptyLightStyle)

        val appContext = applicationContext.applicationContext
        val uiPrefs = SimbaPrefs(appContext)
        SimbaGateway.init(appContext)
        // Set before setContent below, so the first composition already reads the stored accent
        // colour and theme mode.
        ThemeStates.accentColorState.value = Color(uiPrefs.accentColor)
        ThemeStates.lightThemeState.value = uiPrefs.lightTheme

        // SupervisorJob keeps one failing child coroutine from cancelling the scope and its other
        // children.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        // Inside apply, this is the new AppController, so every callback passed to FilmController
        // receives the controller itself.
        controller = AppController(0).apply {
            context = appContext
            this.scope = scope
            authController = SimbaAuthController(appContext)
            filmController = FilmController(
                appContext, uiPrefs,
                FilmControllerCallback(this, 9),
                FilmControllerCallback(this, 20),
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
        controller.actionInvoker = ActionInvoker(0, this)

        // Below API 33 there is no runtime notification permission, so the check and the request
        // only run from that version on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 71)
        }

        setContent { ScreenContent(this, 0)() }
    }

    override fun onPause() {
        // The guard avoids UninitializedPropertyAccessException when the activity pauses before
        // onCreate has assigned controller.
        if (::controller.isInitialized) {
            controller.filmController.social.pushLibraryNow()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (::controller.isInitialized) {
            controller.filmController.onResume()
            (controller.scope as CoroutineScope).launch {
                controller.filmController.social.refreshIfConfigured()
            }
        }
    }

}
