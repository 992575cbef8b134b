package com.velmefen.simbakatlin

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import java.net.URL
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

    private fun settle(ok: () -> Boolean) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        ok()
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    private fun shown(text: String, substring: Boolean = false) = compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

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
    fun socialSettingsFromMyProfileRefuseAnInvalidAddressAndSaveAValidOne() {
        settle { shown("مشاهده همه") }
        assertTrue(runBlocking { compose.activity.controller.authController.login("09120000001", "sara1234") })
        val prefs = compose.activity.getSharedPreferences("simba_social", Context.MODE_PRIVATE)
        val savedAt = prefs.getLong("base_url_saved_at", 0)
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu && shown("پروفایل من") }
        compose.onNode(hasText("پروفایل من")).performClick()
        settle { film.screen == FilmScreen.Profile && film.social.viewedProfile?.isMe == true && shown("ویرایش پروفایل") }
        compose.onNode(hasContentDescription("تنظیمات اجتماعی")).performClick()
        settle { film.screen == FilmScreen.SocialSettings && shown("تست اتصال") }
        compose.onNode(hasSetTextAction()).performTextReplacement("http://:8080/")
        compose.onNode(hasText("ذخیره")).performClick()
        settle { shown("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.") }
        assertEquals(savedAt, prefs.getLong("base_url_saved_at", 0))
        compose.onNode(hasSetTextAction()).performTextReplacement(standIn.server.baseUrl().trimEnd('/'))
        compose.onNode(hasText("ذخیره")).performClick()
        settle { shown("اتصال برقرار شد", substring = true) }
        assertTrue(prefs.getLong("base_url_saved_at", 0) > savedAt)
    }

    @Test
    fun publicListsOpenFromHomeAndAListFromThem() {
        settle { shown("مشاهده همه") }
        assertTrue(runBlocking { compose.activity.controller.authController.login("09120000001", "sara1234") })
        val prefs = SimbaPrefs(compose.activity)
        val list = prefs.createPlaylist("شب‌های معمایی")!!
        listOf("101", "102", "103", "104", "105").forEach { prefs.addToPlaylist(list.id, SimbaPoster(it, "عنوان $it", "movie", image = "/media/poster-$it.png")) }
        // A push asked for while the activity's own delayed pull runs is skipped, so it is asked again.
        settle {
            if (!film.social.syncing) film.social.pushLibraryNow(manual = true)
            URL(standIn.server.baseUrl() + "v1/lists").readText().contains("شب‌های معمایی")
        }
        // Home loads the public lists each time it is shown.
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu && shown("پروفایل من") }
        back()
        settle { film.screen == FilmScreen.Home && film.social.publicLists.isNotEmpty() }
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("lists")
        compose.onNode(hasText("شب‌های معمایی")).performClick()
        settle { film.screen == FilmScreen.PublicList && shown("سازنده لیست • 5 عنوان") }
        back()
        settle { film.screen == FilmScreen.Home && shown("همه لیست‌ها") }
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("lists")
        compose.onNode(hasText("همه لیست‌ها")).performClick()
        settle { film.screen == FilmScreen.PublicLists && shown("شب‌های معمایی") }
        compose.onAllNodes(hasText("شب‌های معمایی")).onFirst().performClick()
        settle { film.screen == FilmScreen.PublicList && shown("سازنده لیست • 5 عنوان") }
    }
}
