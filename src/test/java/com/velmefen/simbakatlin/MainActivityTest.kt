package com.velmefen.simbakatlin

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
    private val auth get() = compose.activity.controller.authController

    private fun settle(ok: () -> Boolean) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        ok()
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun openMenu() {
        settle { shown("مشاهده همه") }
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu }
    }

    private fun menuRow(text: String) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
        compose.onNode(hasText(text)).performClick()
    }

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

    @Test
    fun backClosesTheLoginOverlayBeforeTheScreenUnderIt() {
        openMenu()
        menuRow("پروفایل من")
        settle { auth.loginOpen && shown("شماره موبایل") }
        back()
        settle { !auth.loginOpen }
        assertEquals(FilmScreen.Menu, film.screen)
    }

    @Test
    fun afterLogoutTheNextAccountGetsItsOwnSocialSessionAndProfile() {
        openMenu()
        for ((phone, password, name) in listOf(Triple("09120000001", "sara1234", "سارا"), Triple("09120000002", "ali12345", "علی"))) {
            menuRow("پروفایل من")
            settle { auth.loginOpen }
            compose.onNode(hasText("شماره موبایل")).performScrollTo().performTextInput(phone)
            compose.onNode(hasText("رمز عبور")).performScrollTo().performTextInput(password)
            compose.onNode(hasText("ورود به حساب")).performScrollTo().performClick()
            settle { !auth.loginOpen && film.social.myUserId() > 0 }
            menuRow("پروفایل من")
            settle { film.screen == FilmScreen.Profile && film.social.viewedProfile != null }
            // The stand-in names a new social user from the session body.
            assertEquals(name, film.social.viewedProfile!!.name)
            assertTrue(film.social.viewedProfile!!.isMe)
            back()
            settle { film.screen == FilmScreen.Menu }
            menuRow("خروج از حساب")
            settle { !auth.isLoggedIn }
        }
    }

    // The party dialog holds a text field; at this size Compose idles under Robolectric.
    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    fun partyGuestJoiningFromAnotherTitlesPageStartsThePartysTitle() {
        fun partyFrom(id: String) {
            compose.runOnUiThread { film.openDetail(id, "movie") }
            settle { film.detail?.id == id && !film.detailLoading }
            compose.onNode(hasScrollToKeyAction()).performScrollToKey("actions")
            compose.onNode(hasText("تماشای گروهی")).performClick()
        }
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        partyFrom("102")
        compose.onNode(hasText("ساخت")).performClick()
        settle { film.social.createdParty != null }
        val code = film.social.createdParty!!.code
        compose.onNode(hasText("بستن")).performClick()
        compose.runOnUiThread { film.logoutAccount() }
        assertTrue(runBlocking { auth.login("09120000002", "ali12345") })
        partyFrom("103")
        compose.onNode(hasText("ورود با کد")).performClick()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.onNode(hasText("ورود")).performClick()
        // Started activities before the player (the notification permission request) are passed over.
        var player: Intent? = null
        settle {
            player = shadowOf(compose.activity.application).nextStartedActivity?.takeIf { it.component?.className == FilmPlayerActivity::class.java.name }
            player != null
        }
        assertEquals("102", player!!.getStringExtra("id"))
        assertEquals(code, player!!.getStringExtra("partyCode"))
    }
}
