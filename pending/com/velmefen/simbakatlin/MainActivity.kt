package com.velmefen.simbakatlin

import app.dispatch.ActionPair
import app.dispatch.DefaultLocalProvider
import app.film.tasks.ActionInvoker
import app.film.tasks.AppController
import app.film.tasks.EventForwarder
import app.film.tasks.FilmControllerCallback
import app.film.tasks.ScreenContent
import app.theme.ThemeStates

import Z0.o_2

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import b.ComponentActivity
import b.SystemBarStyle
import b.r_2
import b.s_2
import b.t_2
import b.u_2
import b.v_2

import c.setContent

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaGateway
import com.velmefen.simbakatlin.simba.data.SimbaPrefs

import f.b_2

import s0.Color

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    lateinit var controller: AppController

    /**
     * Registered as a field initializer, so it happens before the activity is started, as the
     * result API requires.
     */
    val resultLauncher = registerForActivityResult(b_2(1), EventForwarder(0, this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val emptyDarkStyle = SystemBarStyle()
        val emptyLightStyle = SystemBarStyle()
        val decorView = window.decorView
        val sdkInt = Build.VERSION.SDK_INT
        // Edge-to-edge implementation for the running API level
        val edgeToEdge: o_2 = if (sdkInt >= 30) {
            v_2()
        } else if (sdkInt >= 29) {
            u_2()
        } else if (sdkInt >= 28) {
            t_2()
        } else if (sdkInt >= 26) {
            s_2()
        } else {
            r_2()
        }
        edgeToEdge.z(emptyDarkStyle, emptyLightStyle, window, decorView, true, true)
        edgeToEdge.d(window)

        // Application context rather than the Activity, so the prefs, gateway and controllers
        // built below never hold the Activity.
        val appContext = applicationContext.applicationContext
        val uiPrefs = SimbaPrefs(appContext)
        SimbaGateway.init(appContext)
        // Seeded from stored prefs before setContent, so the first composition already uses the
        // saved accent and theme.
        ThemeStates.accentColorState.value = Color(uiPrefs.accentColor)
        ThemeStates.lightThemeState.value = uiPrefs.lightTheme

        // SupervisorJob keeps one failed child coroutine from cancelling the scope and the other
        // children.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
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

        // POST_NOTIFICATIONS is a runtime permission only from API 33.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request code 71 identifies this request in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 71)
        }

        setContent { ScreenContent() }
    }

    /**
     * The library is pushed before the superclass pause, and only if onCreate got as far as
     * assigning controller.
     */
    override fun onPause() {
        if (::controller.isInitialized) {
            (controller.filmController as FilmController).social.pushLibraryNow()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The refresh is launched on the Main scope, so onResume returns without waiting for it.
        if (::controller.isInitialized) {
            (controller.filmController as FilmController).onResume()
            (controller.scope as CoroutineScope).launch {
                (controller.filmController as FilmController).social.refreshIfConfigured()
            }
        }
    }

}
