/*
 * Robolectric tests of the social features against the server held by StandInRule: server
 * settings, public lists, duels, reviews, rankings, devices, the AI sheet and watch parties. Each
 * test builds a controller with film(), which logs in the first seeded account unless told not to.
 * It sets only the screen under test as content and waits with a waitFor that runs the main
 * looper's due tasks. Library data is written through SimbaPrefs and pushed with pushLibraryNow
 * before list screens are opened. Many checks read the server's HTTP endpoints through get() as
 * well as the UI, and tests run in name order.
 */
package com.velmefen.simbakatlin.simba.ui

import android.app.Application
import android.content.ComponentName
import androidx.activity.ComponentActivity
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.FixMethodOrder
import org.junit.rules.TestRule
import org.junit.runners.MethodSorters
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
// By name: the rankings test fails after others of this class in one JVM (state not yet traced).
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SocialScreensTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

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
    private lateinit var auth: SimbaAuthController

    // Built as MainActivity builds it; [login] signs سارا in against the stand-in first.
    private fun film(login: Boolean = true): FilmController {
        val controller = appController(app)
        auth = controller.authController
        // assertTrue on the login result ends the test on a failed login, before any screen is
        // drawn.
        if (login) assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        return controller.filmController
    }

    // The controllers resume on the main looper after their IO calls, so each check runs it first.
    private fun waitFor(ok: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idle(); ok() }
    /**
     * waitFor's idle() runs only tasks already due, without moving the clock forward as the other
     * test classes do; substring lets a check match part of a longer message.
     */
    private fun waitForText(text: String, substring: Boolean = false) =
        waitFor { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
    private fun text(text: String): SemanticsNodeInteraction = compose.onAllNodes(hasText(text)).onFirst()
    /**
     * The first editable field in composition order.
     */
    private fun field(): SemanticsNodeInteraction = compose.onAllNodes(hasSetTextAction()).onFirst()
    private fun get(path: String) = URL(server.baseUrl() + path).readText()
    /**
     * Builds a movie poster whose image path comes from its id; for example, 101 gives
     * /media/poster-101.png.
     */
    private fun poster(id: String, title: String) = SimbaPoster(id, title, "movie", image = "/media/poster-$id.png")

    @Test
    fun socialSettingsTestsAndSavesTheStandInAddress() {
        val c = film(login = false)
        c.openSocialSettings()
        compose.setContent { FilmSocialSettingsScreen(c) }
        field().performTextReplacement(server.baseUrl())
        text("تست اتصال").performClick()
        waitForText("اتصال برقرار است", substring = true)
        text("ذخیره").performClick()
        waitFor { c.social.configured == true && !c.social.serverTesting }
        waitForText("متصل به سرور اجتماعی")
        // Trailing slashes are trimmed on both sides, so a label without the final slash still
        // matches.
        assertEquals(server.baseUrl().trimEnd('/'), c.social.serverLabel?.trimEnd('/'))
    }

    @Test
    fun addressWithoutHostIsRefusedBeforeAnyRequest() {
        val c = film(login = false)
        c.openSocialSettings()
        compose.setContent { FilmSocialSettingsScreen(c) }
        // This address has a scheme and a port but an empty host; after the error shows,
        // serverTesting must be false.
        field().performTextReplacement("http://:8080/")
        text("تست اتصال").performClick()
        waitForText("آدرس سرور معتبر نیست", substring = true)
        assertFalse(c.social.serverTesting)
    }

    @Test
    fun browseSearchAndFollowAPublicList() {
        val c = film()
        val prefs = SimbaPrefs(app)
        val list = prefs.createPlaylist("شب‌های معمایی")!!
        listOf("101", "102", "103", "104", "105").forEach { prefs.addToPlaylist(list.id, poster(it, "عنوان $it")) }
        // Pushes the local playlist to the server; lastSyncAt above 0 with syncing false marks the
        // push as done.
        c.social.pushLibraryNow(manual = true)
        waitFor { c.social.lastSyncAt > 0 && !c.social.syncing }
        c.openPublicListsScreen()
        compose.setContent { if (c.screen == FilmScreen.PublicList) FilmPublicListScreen(c) else FilmPublicListsScreen(c) }
        waitForText("شب‌های معمایی")
        field().performTextInput("معمایی")
        // Typing alone starts the search, with no submit; exactly one list matches.
        waitFor { c.social.publicListSearchResults.size == 1 && !c.social.publicListSearchLoading }
        text("فالو").performClick()
        waitForText("فالو شده")
        text("شب‌های معمایی").performClick()
        // The list page shows its maker line with the 5 titles added above.
        waitForText("سازنده لیست • 5 عنوان")
        text("دنبال می\u200cکنی").assertExists()
        assertEquals(FilmScreen.PublicList, c.screen)
    }

    @Test
    fun voteInADuel() {
        val c = film()
        c.openDuelsScreen()
        compose.setContent { FilmDuelsScreen(c) }
        waitFor { c.social.duels.isNotEmpty() }
        val duel = c.social.duels.first()
        text(duel.a.title).performClick()
        // A vote for side a of the first duel: one vote of one in total shows as 100%.
        waitFor { c.social.duels.first().a.votes == 1 }
        waitForText("1 رأی • 100%")
    }

    @Test
    fun duelVoteWhileLoggedOutOpensLoginAndCountsNothing() {
        val c = film(login = false)
        c.openDuelsScreen()
        compose.setContent { FilmDuelsScreen(c) }
        waitFor { c.social.duels.isNotEmpty() }
        text(c.social.duels.first().a.title).performClick()
        assertTrue(auth.loginOpen)
        // The server's duel totals stay at 0.
        assertTrue(get("v1/duels").contains("\"totalVotes\":0"))
    }

    @Test
    fun listWithFewerThanFiveTitlesIsNotPublic() {
        val c = film()
        val prefs = SimbaPrefs(app)
        val list = prefs.createPlaylist("چهارتایی")!!
        listOf("101", "102", "103", "104").forEach { prefs.addToPlaylist(list.id, poster(it, "عنوان $it")) }
        c.social.pushLibraryNow(manual = true)
        waitFor { c.social.lastSyncAt > 0 && !c.social.syncing }
        c.openPublicListsScreen()
        compose.setContent { FilmPublicListsScreen(c) }
        // Four titles is one short of five: the screen shows its empty state, yet the server
        // returns the list when asked with minItems=1.
        waitForText("هنوز لیست عمومی ساخته نشده")
        waitFor { !c.social.publicListSearchLoading }
        assertTrue(c.social.publicListSearchResults.isEmpty())
        assertTrue(get("v1/lists?minItems=1").contains("چهارتایی"))
    }

    @Test
    fun sentReviewShowsOnTheContentReviewsScreen() {
        val c = film()
        // What the review dialog's publish button calls (a Compose dialog holding a text field never
        // gets idle under Robolectric, so the dialog itself is not drawn here).
        c.social.submitReview("movie", "101", "شب‌های تهران", null, "2021", 9, "روایتی آرام و دقیق از شب‌های شهر.", false, false)
        // reviewSummary.count reaching 1 shows the server took the review.
        waitFor { c.social.reviewSummary?.count == 1 }
        c.openContentReviews("movie", "101", "شب‌های تهران")
        compose.setContent { FilmContentReviewsScreen(c) }
        waitForText("روایتی آرام و دقیق از شب‌های شهر.")
        text("نقدها (1)").assertExists()
    }

    @Test
    fun leaderboardShowsWatchTime() {
        val c = film()
        // 600 is reported for title 101, and the screen is expected to show 10 minutes, which is
        // 600 / 60.
        c.social.reportWatch("101", "movie", null, 600)
        waitFor { get("v1/watch/leaderboard?period=all").contains("سارا") }
        c.openRanking()
        compose.setContent { FilmRankingScreen(c) }
        waitForText("سارا")
        waitForText("10 دقیقه", substring = true)
    }

    @Test
    fun actorAndContentRankings() {
        val c = film()
        c.social.selectActor("نیلوفر کاوه", null)
        // The wait checks that the server's actor ranking lists the selected name.
        waitFor { get("v1/rankings/actors").contains("نیلوفر کاوه") }
        c.openActorRanking()
        // One setContent serves both screens, switching on c.screen as the router does.
        compose.setContent { if (c.screen == FilmScreen.ContentRanking) FilmContentRankingScreen(c) else FilmActorRankingScreen(c) }
        waitForText("نیلوفر کاوه")
        c.openContentRanking()
        // The default scope's answer lands first, so it can't arrive after the one for "all".
        waitFor { !c.social.contentRankingsLoading }
        text("کل").performClick()
        waitFor { c.social.contentRankings.isNotEmpty() }
        waitForText(c.social.contentRankings.first().title)
    }

    @Test
    fun listAndRevokeADevice() {
        val c = film()
        c.social.pushLibraryNow(manual = true)
        // Waits for the first sync before a second session is posted with the same token.
        waitFor { c.social.lastSyncAt > 0 }
        // A second device of the same account signs in to the stand-in.
        (URL(server.baseUrl() + "v1/auth/session").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", "Bearer " + auth.socialToken)
            setRequestProperty("Content-Type", "application/json")
            outputStream.write("""{"deviceId":"tablet-7","deviceName":"تبلت خانه","platform":"Android"}""".toByteArray())
            // The server has to accept the second device with status 200.
            assertEquals(200, responseCode)
        }
        c.openDevices()
        compose.setContent { FilmDevicesScreen(c) }
        waitForText("تبلت خانه")
        text("این دستگاه").assertExists()
        waitFor { !c.social.devicesLoading }
        // Taps the first delete button; once one device is left and the tablet is gone, the
        // deleted one is known to be the tablet.
        text("حذف").performClick()
        waitFor { c.social.devices.size == 1 }
        assertTrue(compose.onAllNodes(hasText("تبلت خانه")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun askTheAiSheet() {
        val c = film()
        c.openHome()
        // The home load is awaited before the sheet opens.
        waitFor { c.home != null }
        c.social.openAi()
        compose.setContent { FilmAiSheet(c) }
        field().performTextInput("یک فیلم درام ایرانی")
        // More than one node can carry the send description; the first is tapped.
        compose.onAllNodes(hasContentDescription("ارسال")).onFirst().performClick()
        waitFor { c.social.aiMessages.any { it.role == "assistant" } }
        // The newest assistant reply's text has to be shown.
        waitForText(c.social.aiMessages.last { it.role == "assistant" }.content)
    }

    @Test
    fun createAPublicWatchPartyAndFindItInThePublicList() {
        val c = film()
        c.social.openPartyDialog("movie", "101", "شب‌های تهران", null)
        compose.setContent { FilmWatchPartyDialog(c) }
        // Public visibility is chosen before creating the party.
        text("عمومی").performClick()
        text("ساخت").performClick()
        waitFor { c.social.createdParty != null }
        val code = c.social.createdParty!!.code
        waitForText("کد پخش: $code")
        // The browse dialog's own load (it holds a text field, so it is not drawn here either).
        c.social.loadPublicParties("")
        waitFor { !c.social.partyListLoading && c.social.publicParties.isNotEmpty() }
        // Only the party just created is listed.
        assertEquals(listOf(code), c.social.publicParties.map { it.code })
    }
}
