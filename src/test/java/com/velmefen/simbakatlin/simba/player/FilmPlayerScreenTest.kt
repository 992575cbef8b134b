package com.velmefen.simbakatlin.simba.player

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilmPlayerScreenTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @get:Rule(order = 0)
    val host = TestRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @Test
    fun lockHidesTheControlsUntilUnlocked() {
        val player = ExoPlayer.Builder(app).build()
        compose.setContent { FilmPlayerScreen(player, "فیلم", null, false, Triple(18, -1, 0), {}, {}) }
        compose.onNodeWithContentDescription("قفل").performClick()
        compose.onNodeWithContentDescription("بازگشت").assertDoesNotExist()
        compose.onNodeWithContentDescription("باز کردن قفل").performClick()
        compose.onNodeWithContentDescription("بازگشت").assertExists()
        player.release()
    }
}
