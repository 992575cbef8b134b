/*
 * Runs MainActivity under Robolectric against the HTTP server of the standIn rule and drives the
 * real UI through Compose test nodes and the app's controllers. RuleChain puts standIn outside the
 * compose rule, so the server is up before the activity starts and until it finishes. Every wait
 * goes through settle, which advances the paused main looper between checks and reads progress
 * from film and auth state. The tests cover navigation, login overlays, switching accounts, watch
 * parties, social server settings and public lists.
 */
package com.velmefen.simbakatlin

import android.content.Intent
import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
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
import androidx.compose.ui.test.performTextReplacement
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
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

    /**
     * Getters, so the activity is only read inside a test, after the rule has launched it.
     */
    private val film get() = compose.activity.controller.filmController
    private val auth get() = compose.activity.controller.authController

    /**
     * Advances the main looper by 50 ms of fake time before each check, so delayed main-thread
     * work runs; waitUntil fails the test after 60 seconds.
     */
    private fun settle(ok: () -> Boolean) = compose.waitUntil(60_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        ok()
    }

    /**
     * Goes through the dispatcher so Compose BackHandlers receive it as they would a user's back
     * press.
     */
    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    /**
     * Counts nodes instead of asserting, so it can be polled inside settle without throwing.
     */
    private fun shown(text: String, substring: Boolean = false) = compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty()

    private fun openMenu() {
        settle { shown("مشاهده همه") }
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu }
    }

    private fun menuRow(text: String) {
        // Rows off screen are not composed, so the lazy menu is scrolled to the row before it is
        // clicked.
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
        // Each back retraces one step: Browse to Menu, then Menu to Home.
        back()
        settle { film.screen == FilmScreen.Menu }
        back()
        settle { film.screen == FilmScreen.Home }
        // The server's message banner, and the next-episode countdown further down.
        settle { film.social.homeMessage?.let { shown(it.text) } == true && film.social.countdowns.isNotEmpty() }
        val next = film.social.countdowns.first()
        // Home's lazy list keys the countdown card by its contentId, so it can be scrolled into
        // view.
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey(next.contentId)
        // The card reads the time left until the next episode, not the server's ISO string.
        val timeLeft = Regex("\\d+ (دقیقه|ساعت|روز) دیگر")
        // Checks every text entry of each node, e.g. a node reading "3 ساعت دیگر" matches.
        settle { shown(next.label) && compose.onAllNodes(SemanticsMatcher("time left") { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { timeLeft.matches(it.text) } }).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(!shown(next.nextAt))
    }

    @Test
    fun loginOpensOverTheScreensWhenAnActionNeedsIt() {
        settle { shown("مشاهده همه") }
        assertTrue(!compose.activity.controller.authController.loginOpen)
        // hasText matches whole text by default, so this hits a plain «مشاهده» button and not
        // «مشاهده همه».
        compose.onAllNodes(hasText("مشاهده")).onFirst().performClick()
        settle { compose.activity.controller.authController.loginOpen && shown("ورود به حساب") }
        // Login is an overlay, so the screen underneath stays Home.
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
        // Two accounts in turn; each pass ends logged out on the menu, where the profile row opens
        // login again.
        for ((phone, password, name) in listOf(Triple("09120000001", "sara1234", "سارا"), Triple("09120000002", "ali12345", "علی"))) {
            menuRow("پروفایل من")
            settle { auth.loginOpen }
            compose.onNode(hasText("شماره موبایل")).performScrollTo().performTextInput(phone)
            compose.onNode(hasText("رمز عبور")).performScrollTo().performTextInput(password)
            compose.onNode(hasText("ورود به حساب")).performScrollTo().performClick()
            // A positive user id shows the new account's social session is in place.
            settle { !auth.loginOpen && film.social.myUserId() > 0 }
            // سارا comments on 203; after the switch علی's open of the same thread reloads it, so سارا's comment has no «حذف».
            compose.runOnUiThread { film.openDetail("203", "serie") }
            settle { film.detail?.id == "203" && !film.detailLoading }
            compose.runOnUiThread { film.openComments() }
            if (name == "سارا") {
                compose.onNode(hasSetTextAction()).performTextInput("نظر سارا")
                compose.onNode(hasContentDescription("ارسال نظر")).performClick()
            }
            // One wait for both passes: for the first it covers the new comment, for the second
            // the comments fetched again.
            settle { film.screen == FilmScreen.Comments && !film.social.commentsLoading && film.social.comments.any { it.body == "نظر سارا" } }
            compose.waitForIdle()
            assertEquals(name == "سارا", compose.onAllNodes(hasContentDescription("حذف")).fetchSemanticsNodes().isNotEmpty())
            // Two backs: comments, then the detail page, back to the menu it was opened from.
            back()
            back()
            settle { film.screen == FilmScreen.Menu }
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
        // Opens a title's detail page directly, scrolls to its actions block and opens the
        // group-watch dialog.
        fun partyFrom(id: String) {
            compose.runOnUiThread { film.openDetail(id, "movie") }
            settle { film.detail?.id == id && !film.detailLoading }
            compose.onNode(hasScrollToKeyAction()).performScrollToKey("actions")
            compose.onNode(hasText("تماشای گروهی")).performClick()
        }
        fun playerStartsWith(code: String) {
            // Started activities before the player (the notification permission request) are passed over.
            var player: Intent? = null
            settle {
                // nextStartedActivity removes each intent it returns, so skipped intents are used
                // up and a later call sees only later starts.
                player = shadowOf(compose.activity.application).nextStartedActivity?.takeIf { it.component?.className == FilmPlayerActivity::class.java.name }
                player != null
            }
            // The player gets the party's title, 102, though the guest joined from another title's
            // page.
            assertEquals("102", player!!.getStringExtra("id"))
            assertEquals(code, player!!.getStringExtra("partyCode"))
        }
        // Logs in through the controller, without the login UI.
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        partyFrom("102")
        compose.onNode(hasText("عمومی")).performClick()
        compose.onNode(hasText("ساخت")).performClick()
        // The party is created asynchronously; its code is read once it is set.
        settle { film.social.createdParty != null }
        val code = film.social.createdParty!!.code
        compose.onNode(hasText("بستن")).performClick()
        // Logging out first makes the guest a different user from the host.
        compose.runOnUiThread { film.logoutAccount() }
        assertTrue(runBlocking { auth.login("09120000002", "ali12345") })
        partyFrom("103")
        compose.onNode(hasText("ورود با کد")).performClick()
        compose.onNode(hasSetTextAction()).performTextInput(code)
        compose.onNode(hasText("ورود")).performClick()
        playerStartsWith(code)
        // The same join through the public party list, from 101's page.
        partyFrom("101")
        compose.onNode(hasText("ورود با کد")).performClick()
        compose.onNode(hasText("پخش‌های گروهی عمومی")).performClick()
        // The public party row names its host, which is how this party is found.
        settle { shown("میزبان: سارا", substring = true) }
        compose.onNode(hasText("میزبان: سارا", substring = true)).performClick()
        playerStartsWith(code)
    }

    @Test
    fun socialSettingsFromMyProfileRefuseAnInvalidAddressAndSaveAValidOne() {
        settle { shown("مشاهده همه") }
        assertTrue(runBlocking { compose.activity.controller.authController.login("09120000001", "sara1234") })
        val prefs = compose.activity.getSharedPreferences("simba_social", Context.MODE_PRIVATE)
        // 0 when no address was ever saved; the timestamp shows whether a save went through.
        val savedAt = prefs.getLong("base_url_saved_at", 0)
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu && shown("پروفایل من") }
        compose.onNode(hasText("پروفایل من")).performClick()
        settle { film.screen == FilmScreen.Profile && film.social.viewedProfile?.isMe == true && shown("ویرایش پروفایل") }
        compose.onNode(hasContentDescription("تنظیمات اجتماعی")).performClick()
        settle { film.screen == FilmScreen.SocialSettings && shown("تست اتصال") }
        // This address has no host, so saving must show the validation message and leave the
        // timestamp as it was.
        compose.onNode(hasSetTextAction()).performTextReplacement("http://:8080/")
        compose.onNode(hasText("ذخیره")).performClick()
        settle { shown("آدرس سرور معتبر نیست. آدرس کامل HTTPS را وارد کنید.") }
        assertEquals(savedAt, prefs.getLong("base_url_saved_at", 0))
        // The server's own address without its trailing slash is accepted and moves the timestamp
        // forward.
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
        // Five titles, which the list page later reports as 5 عنوان.
        listOf("101", "102", "103", "104", "105").forEach { prefs.addToPlaylist(list.id, SimbaPoster(it, "عنوان $it", "movie", image = "/media/poster-$it.png")) }
        // A push asked for while the activity's own delayed pull runs is skipped, so it is asked again.
        settle {
            if (!film.social.syncing) film.social.pushLibraryNow(manual = true)
            // Reads the server's list endpoint directly until the pushed list appears.
            URL(standIn.server.baseUrl() + "v1/lists").readText().contains("شب‌های معمایی")
        }
        // Home loads the public lists each time it is shown.
        compose.onNode(hasContentDescription("منو")).performClick()
        settle { film.screen == FilmScreen.Menu && shown("پروفایل من") }
        back()
        settle { film.screen == FilmScreen.Home && film.social.publicLists.isNotEmpty() }
        // The public lists section has the «lists» key in Home's lazy list.
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("lists")
        compose.onNode(hasText("شب‌های معمایی")).performClick()
        settle { film.screen == FilmScreen.PublicList && shown("سازنده لیست • 5 عنوان") }
        back()
        settle { film.screen == FilmScreen.Home && shown("همه لیست‌ها") }
        compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey("lists")
        compose.onNode(hasText("همه لیست‌ها")).performClick()
        settle { film.screen == FilmScreen.PublicLists && shown("شب‌های معمایی") }
        // onFirst keeps the click from failing if the name matches more than one node.
        compose.onAllNodes(hasText("شب‌های معمایی")).onFirst().performClick()
        settle { film.screen == FilmScreen.PublicList && shown("سازنده لیست • 5 عنوان") }
    }
}
