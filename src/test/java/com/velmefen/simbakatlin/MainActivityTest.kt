package com.velmefen.simbakatlin

import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import com.velmefen.simbakatlin.simba.FilmScreen
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The program as it starts: MainActivity, pointed at the stand-in by the app's own setting. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class MainActivityTest {
    private val standIn = StandInRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(standIn).around(compose)

    private val film get() = compose.activity.controller.filmController

    private fun settle(ok: () -> Boolean) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        ok()
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun homeShowsTheStandInCatalogueAndMenuRowOpensItsScreen() {
        settle { shown("سفر به مریخ") && shown("مشاهده همه") }
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("فیلم‌ها"))
        compose.onNode(hasText("فیلم‌ها")).performClick()
        settle { film.screen == FilmScreen.Browse && shown("شب‌های تهران") }
        back()
        settle { film.screen == FilmScreen.Menu }
        back()
        settle { film.screen == FilmScreen.Home }
        // The server's message banner, and the next-episode countdown further down.
        settle { film.social.homeMessage?.let { shown(it.text) } == true && film.social.countdowns.isNotEmpty() }
        val next = film.social.countdowns.first()
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey(next.contentId)
        settle { shown(next.label) && shown(next.nextAt) }
    }

    @Test
    fun loginOpensOverTheScreensWhenAnActionNeedsIt() {
        settle { shown("مشاهده همه") }
        assertTrue(!compose.activity.controller.authController.loginOpen)
        compose.onAllNodes(hasText("مشاهده")).onFirst().performClick()
        settle { compose.activity.controller.authController.loginOpen && shown("ورود به حساب") }
        assertEquals(FilmScreen.Home, film.screen)
    }
}
