/*
 * Drives FilmController through detail, playback, download, saved, back-navigation and search
 * flows against the StubServer that StandInRule starts for each test. The controller finishes its
 * work on the main looper, so waitFor idles that looper and polls a condition until a wall-clock
 * deadline. Started activities and services are read from Robolectric's shadow application.
 * Services are then created and given a start command by hand, so downloads really run.
 */
package com.velmefen.simbakatlin.simba

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.velmefen.simbakatlin.StandInRule
import com.velmefen.simbakatlin.appController
import com.velmefen.simbakatlin.simba.data.SimbaDownloadRequest
import com.velmefen.simbakatlin.simba.download.FilmDownloadManager
import com.velmefen.simbakatlin.simba.download.FilmDownloadService
import com.velmefen.simbakatlin.simba.player.FilmPlayerActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilmControllerTest {
    @get:Rule
    val standIn = StandInRule()
    private val server get() = standIn.server
    private val app: Application = ApplicationProvider.getApplicationContext()

    // Built as MainActivity builds it; [paid] replaces the subscription slot with the test's own answer.
    private fun film(paid: Boolean? = null): FilmController {
        // A null paid leaves both slots to the default callbacks. true or false replaces both the
        // subscription answer and the login answer with a constant lambda, so film(paid = true)
        // reports a paid, logged-in user.
        val controller = appController(app, subscribed = paid?.let { p -> { p } }, loggedIn = paid?.let { p -> { p } })
        return controller.filmController
    }

    private fun waitFor(what: String, ms: Long = 60_000, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!ok()) {
            // idle() runs only tasks that are already due on the main looper; it does not move
            // Robolectric's clock forward.
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            // The 20 ms sleep lets the controller's background work, such as network calls, move
            // on between polls.
            Thread.sleep(20)
        }
    }

    private fun openDetail(c: FilmController, id: String, kind: String) {
        c.openDetail(id, kind)
        // Both conditions are needed, because the matching id alone can already be seen while
        // loading is still true.
        waitFor("detail $id") { c.detail?.id == id && !c.detailLoading }
    }

    @Test
    fun playingAnEpisodeStartsThePlayerWithItsSource() {
        val c = film()
        openDetail(c, "201", "serie")
        c.selectSeason(1)
        c.selectEpisode(1)
        val episode = c.currentEpisode()!!
        c.play()
        // On a series, play opens the episode player sheet first. Choosing null there starts the
        // built-in FilmPlayerActivity, as the class-name check confirms.
        assertTrue(c.episodePlayerSheetVisible)
        c.chooseEpisodePlayer(null)
        // peekNextStartedActivity leaves the intent in the queue, so nextStartedActivity below
        // still returns it.
        waitFor("player") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FilmPlayerActivity::class.java.name, intent.component?.className)
        assertEquals(episode.sources!!.first().url, intent.getStringExtra("url"))
        assertEquals(episode.id, intent.getStringExtra("episodeId"))
    }

    @Test
    fun downloadWhileUnpaidIsRefusedWithTheReason() {
        val c = film()
        openDetail(c, "101", "movie")
        c.download(null)
        waitFor("paywall") { c.paywallOpen }
        // The message is also the assertion text, so a failure prints what was shown.
        assertTrue(c.paywallMessage, c.paywallMessage.contains("دانلود"))
        assertFalse(c.downloadModeSheetVisible)
        assertTrue(c.downloadTasks.none { it.contentId == "101" })
    }

    @Test
    fun paidDownloadLandsOnDiskAndRemovalDeletesIt() {
        val c = film(paid = true)
        openDetail(c, "102", "movie")
        c.download(null)
        waitFor("mode sheet") { c.downloadModeSheetVisible }
        c.selectDownloadMode(FilmDownloadMode.Internal)
        waitFor("queued") { c.downloadTasks.isNotEmpty() }
        // The controller only starts FilmDownloadService and Robolectric does not run it, so the
        // test builds the service from that intent and sends it one start command.
        val started = shadowOf(app).nextStartedService
        assertEquals(FilmDownloadService::class.java.name, started.component?.className)
        Robolectric.buildService(FilmDownloadService::class.java, started).create().startCommand(0, 1)
        waitFor("completed") { c.downloadTasks.firstOrNull()?.status == "completed" }
        val item = c.downloadTasks.single()
        // fileUri is a file URI, and its path points to the finished file on disk.
        val file = File(android.net.Uri.parse(item.fileUri).path!!)
        assertTrue(file.isFile && file.length() > 0L)
        // For a completed internal download, resolvePlayableUri gives back the stored fileUri
        // unchanged.
        assertEquals(item.fileUri, FilmDownloadManager.resolvePlayableUri(app, item))
        c.removeDownload(item)
        assertTrue(c.downloadTasks.isEmpty())
        assertFalse(file.exists())
    }

    @Test
    fun savedTitleIsListedInSaved() {
        val c = film()
        openDetail(c, "103", "movie")
        // Robolectric gives each test fresh preferences, so this toggle adds title 103 rather than
        // removing it.
        c.toggleSaved()
        c.openSaved()
        assertEquals(FilmScreen.Saved, c.screen)
        assertTrue(c.saved.any { it.id == "103" })
    }

    @Test
    fun backReturnsFromDetailToWhereItWasOpened() {
        val c = film()
        c.openSaved()
        openDetail(c, "104", "movie")
        assertEquals(FilmScreen.Detail, c.screen)
        // Opening 105 from detail 104 stacks it. The first back reloads 104, which is why there is
        // a wait, and the second back returns to Saved, where 104 was opened.
        openDetail(c, "105", "movie")
        c.back()
        waitFor("previous detail") { c.detail?.id == "104" }
        assertEquals(FilmScreen.Detail, c.screen)
        c.back()
        assertEquals(FilmScreen.Saved, c.screen)
        // A detail opened from another screen goes back to that screen, not to an older detail.
        openDetail(c, "104", "movie")
        openDetail(c, "105", "movie")
        c.openHistory()
        // The chain is Saved, 104, 105, History, 106, and it unwinds in reverse. Back from 106
        // returns to History, then reloads 105, then 104, then Saved.
        openDetail(c, "106", "movie")
        c.back()
        assertEquals(FilmScreen.History, c.screen)
        c.back()
        waitFor("replaced detail") { c.detail?.id == "105" }
        c.back()
        waitFor("first detail") { c.detail?.id == "104" }
        c.back()
        assertEquals(FilmScreen.Saved, c.screen)
    }

    @Test
    fun aSearchStillOnItsWayWhenTheQueryIsClearedIsDropped() {
        val c = film()
        c.onSearchQueryChanged("خانه کنار")
        // Moving the looper clock on by 600 ms lets the delayed search start, as searchLoading
        // being true then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(c.searchLoading)
        c.onSearchQueryChanged("")
        val end = System.currentTimeMillis() + 3_000
        // For three seconds of wall time the looper keeps running so that a late response can
        // arrive. That response must be dropped, leaving no results and loading off.
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertTrue(c.searchResults.isEmpty())
        assertFalse(c.searchLoading)
    }

    @Test
    fun externalPlayerNeedsASubscription() {
        val c = film()
        openDetail(c, "202", "serie")
        c.play()
        c.chooseEpisodePlayer(FilmExternalPlayers.VLC)
        // For an unpaid user, choosing an external player opens the paywall at once, without any
        // wait, and starts no activity.
        assertTrue(c.paywallOpen)
        assertTrue(c.paywallMessage.contains("VLC"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun withTheServerConfiguredItsAccessCheckDecides() {
        val c = film(paid = true)
        c.openHome()
        waitFor("social configured") { c.social.configured == true }
        openDetail(c, "106", "movie")
        // Here the local paid answer is true. Yet once openHome has loaded the social settings and
        // configured is true, the server's check refuses the download, while play is still allowed
        // and starts the player.
        c.download(null)
        waitFor("refusal") { c.paywallOpen }
        assertTrue(c.paywallMessage.contains("وارد"))
        assertFalse(c.downloadModeSheetVisible)
        c.dismissPaywall()
        c.play()
        waitFor("player") { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun playerActivityPlaysTheUrlAndClosesWithoutOne() {
        val url = server.baseUrl() + "media/placeholder.mp4"
        val intent = android.content.Intent(app, FilmPlayerActivity::class.java).putExtra("url", url).putExtra("title", "t")
        // setup() runs create, start and resume; with no url extra, the activity finishes itself
        // during setup.
        val playing = Robolectric.buildActivity(FilmPlayerActivity::class.java, intent).setup()
        assertFalse(playing.get().isFinishing)
        playing.pause().stop().destroy()
        val empty = Robolectric.buildActivity(FilmPlayerActivity::class.java, android.content.Intent(app, FilmPlayerActivity::class.java)).setup()
        assertTrue(empty.get().isFinishing)
    }

    @Test
    fun resumedDownloadStartsOverWhenTheServerIgnoresTheRange() {
        FilmDownloadManager.init(app)
        val id = "resume-test"
        // A 1000-byte partial file is planted first, so the service resumes from byte 1000. The
        // server sends the whole file, and the result must equal the source bytes exactly, not the
        // 1000 planted bytes followed by the full body.
        FilmDownloadManager.tempFile(app, id).writeBytes(ByteArray(1000) { 7 })
        FilmDownloadManager.enqueue(app, SimbaDownloadRequest(id, "107", server.baseUrl() + "media/placeholder.mp4", "t"))
        Robolectric.buildService(FilmDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        waitFor("completed") { FilmDownloadManager.task(id)?.status == "completed" }
        val file = File(android.net.Uri.parse(FilmDownloadManager.task(id)!!.fileUri).path!!)
        assertArrayEquals(File("stubs/data/media/placeholder.mp4").readBytes(), file.readBytes())
        FilmDownloadManager.remove(app, id)
    }
}

