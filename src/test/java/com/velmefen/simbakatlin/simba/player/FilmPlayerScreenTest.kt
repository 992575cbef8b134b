/*
 * Launches FilmPlayerActivity with the exact intents FilmController starts against StubServer, and
 * also shows FilmPlayerScreen on its own. The controls are then used through their content
 * descriptions and labels. The rules run in order: register the bare ComponentActivity, then the
 * compose rule, then StandInRule. playerIntent opens a detail, runs a pick action on the
 * controller and takes the started intent from the shadow application. Each launched activity is
 * paused, stopped and destroyed at the end.
 */
package com.velmefen.simbakatlin.simba.player

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import com.velmefen.simbakatlin.simba.social.SocialRepository
import com.velmefen.simbakatlin.simba.social.SocialWatchParty
import com.google.gson.Gson
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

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

    @get:Rule(order = 2)
    val standIn = StandInRule()
    private lateinit var auth: SimbaAuthController

    // Built as MainActivity builds it.
    private fun film(): FilmController {
        val controller = appController(app)
        auth = controller.authController
        return controller.filmController
    }

    /**
     * Each poll moves the main looper on by 200 ms, which Compose's wait alone does not do, so
     * controller callbacks and delayed tasks complete.
     */
    private fun waitFor(ok: () -> Boolean) = compose.waitUntil(60_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); ok() }

    // The intent FilmController starts the player with: a movie from its first source, an episode from the episode sheet.
    private fun playerIntent(c: FilmController, id: String, kind: String, pick: FilmController.() -> Unit): Intent {
        c.openDetail(id, kind)
        waitFor { c.detail?.id == id && !c.detailLoading }
        c.pick()
        // The peek leaves the intent in the queue for nextStartedActivity.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    private fun movieIntent(c: FilmController = film()) = playerIntent(c, "101", "movie") { play(currentSources().first()) }

    private fun launch(intent: Intent): ActivityController<FilmPlayerActivity> = Robolectric.buildActivity(FilmPlayerActivity::class.java, intent).setup()

    private fun setting(vararg labels: String) {
        compose.onNodeWithContentDescription("تنظیمات").performClick()
        // onFirst takes the first match when a label text appears more than once.
        labels.forEach { compose.onAllNodesWithText(it).onFirst().performClick() }
    }

    @Test
    fun lockHidesTheControlsUntilUnlocked() {
        val player = ExoPlayer.Builder(app).build()
        // Pressing lock hides the back button, and pressing unlock brings it back.
        compose.setContent { FilmPlayerScreen(player, "فیلم", null, false, Triple(18, -1, 0), {}, {}) }
        compose.onNodeWithContentDescription("قفل").performClick()
        compose.onNodeWithContentDescription("بازگشت").assertDoesNotExist()
        compose.onNodeWithContentDescription("باز کردن قفل").performClick()
        compose.onNodeWithContentDescription("بازگشت").assertExists()
        player.release()
    }

    // FilmController sends the title's two sources as the quality list.
    @Test
    fun qualitySwitchKeepsThePositionAndTheSavedSpeedIsApplied() {
        // The rate is stored before the activity is built, so the player starts at 1.5x.
        SimbaPrefs(app).playbackRate = 1.5f
        val c = film()
        val intent = movieIntent(c)
        val sources = c.currentSources()
        val activity = launch(intent)
        val player = activity.get().player!!
        assertEquals(1.5f, player.playbackParameters.speed)
        assertEquals(sources[0].id, player.currentMediaItem?.mediaId)
        // Switching quality swaps the media item to the second source's id and keeps the 42 s
        // position.
        player.seekTo(42_000L)
        setting("کیفیت", sources[1].getLabel())
        assertEquals(sources[1].id, player.currentMediaItem?.mediaId)
        assertEquals(42_000L, player.currentPosition)
        // Choosing 2.0x changes the player's speed and also writes it back to the prefs.
        setting("سرعت پخش", "2.0x")
        assertEquals(2f, player.playbackParameters.speed)
        assertEquals(2f, SimbaPrefs(app).playbackRate)
        activity.pause().stop().destroy()
    }

    @Test
    fun subtitleTrackFontAndPictureSizeAreChosenInTheSettings() {
        val intent = movieIntent()
        // The subtitles extra is a JSON array of SimbaSubtitlePayload, and its languages are the
        // labels shown in the subtitle menu.
        val languages = Gson().fromJson(intent.getStringExtra("subtitles"), Array<com.velmefen.simbakatlin.simba.data.SimbaSubtitlePayload>::class.java).mapNotNull { it.language }
        assertEquals(2, languages.size)
        val activity = launch(intent)
        val player = activity.get().player!!
        setting("زیرنویس", languages[1])
        // Picking a language makes it the only preferred text language, and turning subtitles off
        // disables the text track type entirely.
        assertEquals(listOf(languages[1]), player.trackSelectionParameters.preferredTextLanguages)
        setting("زیرنویس", "خاموش")
        assertTrue(C.TRACK_TYPE_TEXT in player.trackSelectionParameters.disabledTrackTypes)
        setting("فونت زیرنویس", "سریف")
        // The font and picture-size choices are stored in SimbaPrefs as serif and fit.
        assertEquals("serif", SimbaPrefs(app).subtitleFont)
        setting("اندازه تصویر", "کامل")
        assertEquals("fit", SimbaPrefs(app).aspectMode)
        activity.pause().stop().destroy()
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    fun seekButtonsAndTheTimePickerMoveThePosition() {
        val activity = launch(movieIntent())
        val player = activity.get().player!!
        player.seekTo(0L)
        compose.onNodeWithContentDescription("ده ثانیه جلو").performClick()
        compose.onNodeWithContentDescription("ده ثانیه جلو").performClick()
        compose.onNodeWithContentDescription("ده ثانیه عقب").performClick()
        // Starting from 0, two forward steps and one back step give 0 + 10 + 10 - 10 = 10 s.
        assertEquals(10_000L, player.currentPosition)
        setting("رفتن به زمان")
        compose.onNodeWithText("ساعت").performTextInput("1")
        compose.onNodeWithText("دقیقه").performTextInput("2")
        compose.onNodeWithText("ثانیه").performTextInput("3")
        compose.onNodeWithText("برو").performClick()
        // Entering 1 h, 2 min and 3 s gives 3600 + 120 + 3 = 3723 s, which is 3 723 000 ms.
        assertEquals(3_723_000L, player.currentPosition)
        activity.pause().stop().destroy()
    }

    // The stand-in's media is a placeholder the player can't decode, so playback ends in an error.
    @Test
    fun retryAfterAPlaybackErrorPreparesAgain() {
        val activity = launch(movieIntent())
        val player = activity.get().player!!
        // The wait covers the failed prepare. Retry clears playerError and prepares again, so the
        // state is no longer idle.
        waitFor { compose.onAllNodes(hasText("تلاش دوباره")).fetchSemanticsNodes().isNotEmpty() }
        assertTrue(player.playerError != null)
        compose.onNodeWithText("تلاش دوباره").performClick()
        assertNull(player.playerError)
        assertTrue(player.playbackState != androidx.media3.common.Player.STATE_IDLE)
        // A movie has no neighbouring episode, so the next button is absent.
        compose.onNodeWithContentDescription("قسمت بعد").assertDoesNotExist()
        activity.pause().stop().destroy()
    }

    @Test
    fun fullscreenTurnsToLandscapeAndBack() {
        val activity = launch(movieIntent())
        compose.onNodeWithContentDescription("تمام صفحه").performClick()
        // Fullscreen switches the requested orientation between sensor landscape and unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.get().requestedOrientation)
        compose.onNodeWithContentDescription("تمام صفحه").performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.get().requestedOrientation)
        compose.onNodeWithContentDescription("تصویر در تصویر").performClick()
        // The wait is needed because picture-in-picture is entered asynchronously.
        waitFor { activity.get().isInPictureInPictureMode }
        activity.pause().stop().destroy()
    }

    @Test
    fun nextEpisodeStartsTheNeighboursSourceAndIsHiddenAtTheEnd() {
        val c = film()
        // selectEpisode(0) picks the first episode, and chooseEpisodePlayer(null) picks the
        // built-in player.
        val intent = playerIntent(c, "201", "serie") { selectEpisode(0); play(); chooseEpisodePlayer(null) }
        val seasons = c.seasons
        val activity = launch(intent)
        val player = activity.get().player!!
        waitFor { compose.onAllNodes(androidx.compose.ui.test.hasContentDescription("قسمت بعد")).fetchSemanticsNodes().isNotEmpty() }
        // At the very first episode there is no previous button.
        compose.onNodeWithContentDescription("قسمت قبل").assertDoesNotExist()
        val next = { episode: com.velmefen.simbakatlin.simba.data.SimbaEpisode ->
            compose.onNodeWithContentDescription("قسمت بعد").performClick()
            waitFor { player.currentMediaItem?.mediaId == episode.sources!!.first().id && activity.get().intent.getStringExtra("episodeId") == episode.id }
        }
        next(seasons[0].episodes!![1])
        compose.onNodeWithContentDescription("قسمت قبل").assertExists()
        // Next crosses from the second episode of season one into season two. After the last
        // episode of season two, the next button is gone.
        next(seasons[1].episodes!![0])
        next(seasons[1].episodes!![1])
        compose.onNodeWithContentDescription("قسمت بعد").assertDoesNotExist()
        activity.pause().stop().destroy()
    }

    // Host and guest share this process's settings, so they play in turn: the host pushes, then the guest joins and follows.
    // The guest's own reaction comes back through the party and is shown; leaving the player leaves the party, or stops it for the host.
    @Test
    fun aGuestFollowsTheHostsPushedStateAndLeavingEndsTheParty() {
        val c = film()
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        c.social.openPartyDialog("movie", "101", "شب‌های تهران", null)
        c.social.createParty("invite", 2)
        // createdParty is filled only once the server has answered createParty.
        waitFor { c.social.createdParty != null }
        val party = c.social.createdParty!!
        // Calling startPartyPlayback before play marks the started intent as the host's.
        val hostIntent = playerIntent(c, "101", "movie") { startPartyPlayback(party); play(currentSources().first()) }
        assertTrue(hostIntent.getBooleanExtra("partyHost", false))
        val hostActivity = launch(hostIntent)
        hostActivity.get().player!!.seekTo(90_000L)
        // This repository uses whichever login is current, and it reads the party's state straight
        // from the server.
        val social = SocialRepository(app) { auth.socialIdentity }
        // Waits until the host's seek to 90 s has been pushed to the server's copy of the party.
        waitFor { runBlocking { runCatching { social.getParty(party.code, 0).position }.getOrNull() } == 90_000L }
        // The host's screen goes (without leaving the party), and with it the history it saved, which the guest's device doesn't have.
        hostActivity.pause().stop().destroy()
        SimbaPrefs(app).clearHistory()

        auth.logout()
        // After the switch to user 2, the same controller acts as the guest, and joinParty's
        // callback delivers the party.
        assertTrue(runBlocking { auth.login("09120000002", "ali12345") })
        var joined: SocialWatchParty? = null
        c.social.joinParty(party.code) { joined = it }
        waitFor { joined != null }
        val guestIntent = playerIntent(c, "101", "movie") { startPartyPlayback(joined!!); play(currentSources().first()) }
        assertEquals(party.code, guestIntent.getStringExtra("partyCode"))
        val guest = launch(guestIntent)
        val player = guest.get().player!!
        // The guest's player seeks to the host's pushed 90 s.
        waitFor { player.currentPosition == 90_000L }
        compose.onNodeWithText("🔥").performClick()
        // Two nodes hold the emoji: the guest's button and the reaction shown after it came back
        // through the party.
        waitFor { compose.onAllNodes(hasText("🔥", substring = true)).fetchSemanticsNodes().size == 2 }
        guest.get().finish()
        guest.pause().stop().destroy()
        // Once the guest has left, reading the party with the guest's identity fails.
        waitFor { runBlocking { runCatching { social.getParty(party.code, 0) }.isFailure } }

        // The host back: its player leaving ends the party.
        auth.logout()
        assertTrue(runBlocking { auth.login("09120000001", "sara1234") })
        var again: SocialWatchParty? = null
        c.social.joinParty(party.code) { again = it }
        // The host rejoins, and isHost confirms the server still knows user 1 as host.
        waitFor { again?.isHost == true }
        val host = launch(hostIntent)
        host.get().finish()
        host.pause().stop().destroy()
        // Relaunching with the saved host intent and finishing it ends the party, so the lookup
        // then fails with that exact message.
        waitFor { runBlocking { runCatching { social.getParty(party.code, 0) }.exceptionOrNull()?.message == "پخش گروهی پیدا نشد." } }
    }
}
