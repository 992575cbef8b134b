/*
 * Robolectric tests of the film section's home, search and title pages against the server held by
 * StandInRule, on a 411dp by 891dp screen unless a test sets its own qualifiers. Each test builds
 * its controller with film(), which also keeps the SimbaAuthController for logins and login-sheet
 * checks. It then draws one or more screens with setContent and waits with waitFor, which moves
 * the main looper 200 ms per poll. Steps go through the UI, by text, content description or list
 * key, or straight through the controller. Results are checked in controller state, in started
 * intents or over HTTP on the server.
 */
package com.velmefen.simbakatlin.simba.ui

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.auth.SimbaIdentityToken
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeSearchDetailTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Same rule order as FilmUiTest: activity registration outermost, then the compose rule, then
     * StandInRule innermost.
     */
    @get:Rule(order = 0)
    val host = TestRule { base, _ ->
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        base
    }

    @get:Rule(order = 1)
    val compose = createComposeRule()

    @get:Rule(order = 2)
    val standIn = StandInRule()
    private val server get() = standIn.server
    /**
     * Set by film(); tests log in through it and read loginOpen from it.
     */
    private lateinit var auth: SimbaAuthController

    // Built as MainActivity builds it; [paid] stands in for the subscription answer (test code only).
    private fun film(paid: Boolean? = null): FilmController {
        // With paid null, subscribed is passed as null; with a value, a lambda that returns that
        // value on every call is passed.
        val controller = appController(app, subscribed = paid?.let { p -> { p } })
        auth = controller.authController
        return controller.filmController
    }

    // Moves the main looper's clock too, so the controller's delays (search debounce, retries) run.
    private fun waitFor(ok: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); ok() }
    /**
     * Whole-text match, unlike FilmUiTest's substring version.
     */
    private fun waitForText(text: String) = waitFor { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Takes the first of all matches, so a label that also appears elsewhere on screen does not
     * fail the lookup as onNodeWithText would.
     */
    private fun text(text: String): SemanticsNodeInteraction = compose.onAllNodes(hasText(text)).onFirst()
    /**
     * Uses the first list that supports scroll-to-key; the key has to be one that list declares,
     * or the scroll fails.
     */
    private fun scrollTo(key: String) = compose.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToKey(key)
    /**
     * Pops the next intent the app started, so each call sees a later one; null when none is
     * waiting.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity

    private fun home(c: FilmController) {
        compose.setContent { FilmHomeScreen(c); FilmPaywallDialog(c) }
        // Also waits for the Korean row, whose title one test scrolls to and taps.
        waitFor { c.home != null && !c.homeLoading && c.koreanSeries.isNotEmpty() }
    }

    private fun detail(c: FilmController, id: String, kind: String) {
        // The wait checks this id, so a detail left over from an earlier open does not end it.
        c.openDetail(id, kind)
        compose.setContent { FilmDetailScreen(c); FilmSourceSheet(c); FilmExternalSheet(c); FilmEpisodePlayerSheet(c); FilmPaywallDialog(c) }
        waitFor { c.detail?.id == id && !c.detailLoading }
    }

    // The title page inside the app's own screen router, which draws every sheet and dialog over it.
    private fun titlePage(c: FilmController, id: String, kind: String) {
        c.openDetail(id, kind)
        compose.setContent { FilmSeriesScreen(c) }
        waitFor { c.detail?.id == id && !c.detailLoading }
    }

    private fun more(entry: String) {
        // Opens the overflow menu by its content description, then taps the entry by its whole
        // text.
        compose.onNodeWithContentDescription("بیشتر").performClick()
        text(entry).performClick()
    }

    /**
     * Posts straight to the server, not through the app. Reading inputStream sends the request,
     * and HttpURLConnection throws an IOException there on an error status, so a failed call ends
     * the test. The reply is parsed as one JSON object.
     */
    private fun post(path: String, token: String, body: String) = (URL(server.baseUrl() + path).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Authorization", "Bearer $token")
        setRequestProperty("Content-Type", "application/json")
        outputStream.write(body.toByteArray())
        JsonParser.parseString(inputStream.reader().readText()).asJsonObject
    }

    @Test
    fun homeShowsRowsAndOpensATitle() {
        val c = film()
        home(c)
        // Rows are brought into composition by key first; lazy rows off screen have no nodes to
        // find.
        scrollTo("home-turkish-title")
        text("سریال‌های ترکی").assertExists()
        scrollTo("home-korean")
        text("قلب سئول").performClick()
        // Tapping the poster must route to Detail with title 202 loaded.
        waitFor { c.screen == FilmScreen.Detail && c.detail?.id == "202" }
    }

    @Test
    fun seeAllOpensBrowse() {
        val c = film()
        home(c)
        scrollTo("home-fresh-title")
        text("مشاهده همه").performClick()
        // Checked with no wait, so the route changes at once; the list loads afterwards, hence the
        // wait below.
        assertEquals(FilmScreen.Browse, c.screen)
        waitFor { c.browseItems.isNotEmpty() }
    }

    @Test
    fun bannerActionAndSlideAct() {
        val c = film()
        home(c)
        // Logged out, the built-in banner goes to the purchase login.
        text("بزرگترین آرشیو فیلم و سریال ایران").performClick()
        // Asserted right after the click with no wait, so opening the login sheet happens
        // synchronously.
        assertTrue(auth.loginOpen)
        text("تماشا").performClick()
        // The slide's button must open a detail whose id matches a poster in simbaSlides.
        waitFor { c.screen == FilmScreen.Detail && c.simbaSlides.any { it.poster?.id == c.detail?.id } }
    }

    @Test
    fun searchFindsPersianAndEnglishPagesAndClearsRecents() {
        val c = film()
        // Opened with an empty query, so the screen starts on trending terms.
        c.openSearch("")
        compose.setContent { FilmSearchScreen(c) }
        waitFor { c.searchTrending.isNotEmpty() }
        text(c.searchTrending.first()).assertExists()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("خانه کنار")
        // The IME action submits the query; the wait below lets the debounce and the request
        // finish.
        field.performImeAction()
        waitForText("خانه کنار دریا")
        text("English").performClick()
        // Waits for the load after the tab switch to end, so the results checked next come from
        // the new query.
        waitFor { !c.searchLoading }
        field.performTextReplacement("Case")
        field.performImeAction()
        waitFor { c.searchTab == SimbaSearchTab.English && c.searchResults.any { it.id == "106" } }
        text("فارسی").performClick()
        waitFor { !c.searchLoading }
        field.performTextReplacement("فیلم کوتاه")
        field.performImeAction()
        // Worked case: the first page holds 20 results and reports more; loadMoreSearch adds the
        // last 2, giving 22 and no more.
        waitFor { c.searchResults.size == 20 && c.searchHasMore }
        c.loadMoreSearch()
        waitFor { c.searchResults.size == 22 && !c.searchHasMore }
        // Emptying the field shows the recents, which now hold the queries submitted above.
        field.performTextReplacement("")
        waitFor { c.searchRecents.isNotEmpty() }
        compose.onAllNodes(hasScrollAction()).onFirst().performScrollToNode(hasText("پاک کردن همه"))
        text("پاک کردن همه").performClick()
        waitFor { c.searchRecents.isEmpty() }
        // After clearing, the recents heading is gone as well as the items.
        compose.onAllNodes(hasText("جستجوهای اخیر")).fetchSemanticsNodes().let { assertTrue(it.isEmpty()) }
    }

    @Test
    fun detailShowsASeriesAndItsActions() {
        val c = film()
        // login is awaited with runBlocking, so the page loads for a logged-in user.
        runBlocking { auth.login("09120000001", "sara1234") }
        detail(c, "201", "serie")
        waitForText("خانه کنار دریا")
        scrollTo("seasons")
        // The label falls back to «فصل 2» when the second season's title is blank; tapping it
        // selects index 1.
        text(c.seasons[1].title.orEmpty().ifBlank { "فصل 2" }).performClick()
        assertEquals(1, c.selectedSeasonIndex)
        val second = c.currentEpisodes()[1]
        // The episode row is reached by its list key, which ends with the episode id.
        scrollTo("episode-1-1-${second.id}")
        text(second.title.orEmpty()).performClick()
        assertEquals(1, c.selectedEpisodeIndex)
        scrollTo("reactions")
        // Taps the first node reading 0 after scrolling to the reactions, which is a reaction
        // count; the wait expects the like to be recorded.
        text("0").performClick()
        waitFor { c.social.contentStats?.myReaction == "like" }
        compose.onNodeWithContentDescription("ذخیره").performClick()
        // Checked with no wait, so saving updates c.saved at once.
        assertTrue(c.saved.any { it.id == "201" })
        scrollTo("actions")
        text("افزودن به پلی‌لیست").performClick()
        assertTrue(c.playlistAddSheetOpen)
        compose.onNodeWithContentDescription("اشتراک‌گذاری").performClick()
        // Sharing goes out as a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, started()?.action)
    }

    // At 411dp the report dialog's text field never lets Compose go idle under Robolectric; the default screen is used here.
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun detailReportsAnIssue() {
        val c = film()
        detail(c, "101", "movie")
        scrollTo("actions")
        text("گزارش خرابی").performClick()
        waitForText("لینک پخش خراب است")
        text("لینک پخش خراب است").performClick()
        // Submitting closes the dialog; issueReportError still being null means the report went
        // through without error.
        text("ثبت گزارش").performClick()
        waitFor { !c.social.issueReportOpen }
        assertEquals(null, c.social.issueReportError)
    }

    @Test
    fun detailPlaysTheTrailerAndFromTheSourceSheet() {
        val c = film()
        detail(c, "101", "movie")
        // The trailer starts FilmPlayerActivity directly; started() consumes that intent, so the
        // later check sees the next one.
        text("پیش‌نمایش").performClick()
        assertEquals(FilmPlayerActivity::class.java.name, started()?.component?.className)
        text("پخش").performClick()
        assertTrue(c.sourceSheetVisible)
        // Takes the last matching source row; the source sheet is composed after the detail
        // screen.
        compose.onAllNodes(hasText("1080p • MP4")).onLast().performClick()
        // Uses peek so that the intent stays queued for started() below.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(FilmPlayerActivity::class.java.name, started()?.component?.className)
    }

    @Test
    fun externalPlayerWhileUnpaidShowsThePaywallAndItsButtonsAct() {
        val c = film()
        detail(c, "101", "movie")
        // No login in this test, so choosing an external player while unpaid brings up the
        // paywall.
        text("پخش با برنامه دیگر").performClick()
        text("VLC").performClick()
        waitFor { c.paywallOpen }
        text("بعداً").performClick()
        // Dismissing closes the paywall and nothing else.
        assertFalse(c.paywallOpen)
        text("پخش با برنامه دیگر").performClick()
        text("VLC").performClick()
        waitFor { c.paywallOpen }
        text("خرید اشتراک").performClick()
        assertFalse(c.paywallOpen)
        // Buying closes the paywall and opens the purchase login in its place.
        assertTrue(auth.loginOpen)
    }

    @Test
    fun movieDownloadWhileUnpaidShowsTheServersRefusalAndQueuesNothing() {
        val c = film()
        runBlocking { auth.login("09120000001", "sara1234") }
        titlePage(c, "101", "movie")
        // Logged in but unpaid: the server's refusal is shown, and neither the mode sheet nor the
        // source sheet opens.
        text("دانلود").performClick()
        waitForText("دانلود فقط با اشتراک فعال سیمبا امکان\u200cپذیر است. پخش آنلاین رایگان است.")
        assertFalse(c.downloadModeSheetVisible || c.sourceSheetVisible)
        assertTrue(FilmDownloadManager.tasks.isEmpty())
        // Paid from test code; the app's periodic sync drops cached access answers after refreshing the subscription.
        server.users.byId("1").subscribedUntil = System.currentTimeMillis() + 86_400_000
        // With subscribedUntil one day (86,400,000 ms) ahead, the next access check after this
        // clear finds the account paid.
        c.social.clearAccessCache()
        // Dismisses the refusal dialog left open from the first attempt.
        text("بعداً").performClick()
        text("دانلود").performClick()
        // Paid now, so the download-mode sheet opens; choosing the internal downloader then asks
        // for a source.
        waitForText("دانلودر داخلی")
        text("دانلودر داخلی").performClick()
        compose.onAllNodes(hasText("1080p • MP4")).onLast().performClick()
        // The task shows up for title 101 in FilmDownloadManager's task map.
        waitFor { FilmDownloadManager.tasks.values.any { it.contentId == "101" } }
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    fun reviewWrittenFromTheTitlePageReachesTheServer() {
        val c = film()
        runBlocking { auth.login("09120000001", "sara1234") }
        titlePage(c, "101", "movie")
        scrollTo("review")
        text("نوشتن نقد").performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("عالی!")
        // Text this short leaves publish disabled; the longer text below enables it.
        compose.onNode(hasText("انتشار نقد") and hasClickAction()).assertIsNotEnabled()
        field.performTextReplacement("روایتی آرام و دقیق از شب‌های شهر.")
        text("انتشار نقد").performClick()
        waitFor { !c.social.reviewEditorOpen }
        // The review is read back from the server's public reviews endpoint, not from app state.
        assertTrue(URL(server.baseUrl() + "v1/content/movie/101/reviews").readText().contains("روایتی آرام و دقیق از شب‌های شهر."))
    }

    @Test
    fun clearingASeriesProgressEmptiesItsHistory() {
        val c = film()
        // History is written before the page opens, so the page finds progress for 201 (30,000 of
        // 60,000 ms).
        c.prefs.saveHistory(SimbaHistoryItem("201", "serie", "خانه کنار دریا", episodeId = "2011", position = 30_000, duration = 60_000))
        titlePage(c, "201", "serie")
        waitFor { c.history.any { it.id == "201" } }
        more("پاک کردن دیده‌شده‌ها و ادامه تماشا")
        waitFor { c.history.none { it.id == "201" } }
    }

    @Test
    fun nowWatchingStoryIsPostedAndShowsInTheRail() {
        val c = film()
        runBlocking { auth.login("09120000001", "sara1234") }
        titlePage(c, "101", "movie")
        // The home extras that the screen starts load stories too; a reload asked for meanwhile is skipped.
        waitFor { c.social.configured != null && !c.social.storiesLoading }
        // Posts a now-watching story for title 101 from the overflow menu.
        more("استوری «در حال تماشا»")
        waitFor { c.social.storyGroups.any { g -> g.mine && g.items.any { it.contentId == "101" } } }
        c.back()
        // After back(), waits for the next stories load to finish with the user's own group in it.
        waitFor { !c.social.storiesLoading && c.social.storyGroups.any { it.mine } }
        scrollTo("stories")
        waitForText("استوری من")
    }

    @Test
    fun homeShowsTheStoryRailAndAStoryIsMadeFromATitlePage() {
        // علی, the second seeded user, posts a story to the stand-in.
        val ali = post("v1/auth/session", SimbaIdentityToken.build("2"), """{"deviceId":"ali-phone"}""")["data"].asJsonObject["token"].asString
        // The session reply's data.token authorises this story post as the second user.
        post("v1/stories", ali, """{"kind":"movie","contentId":"102","title":"عنوان 102","caption":"دیدنی"}""")
        val c = film()
        runBlocking { auth.login("09120000001", "sara1234") }
        compose.setContent { FilmSeriesScreen(c) }
        // The router is drawn before any title is opened; the wait needs the other user's name,
        // from the story posted above.
        waitForText("علی")
        c.openDetail("101", "movie")
        waitFor { c.detail?.id == "101" && !c.detailLoading }
        more("ساخت استوری از این عنوان")
        // Publishing from the composer adds title 101 to the user's own story group.
        text("انتشار استوری").performClick()
        waitFor { c.social.storyGroups.any { g -> g.mine && g.items.any { it.contentId == "101" } } }
    }
}
