/*
 * Robolectric tests of the saved, history, watched, playlists and downloads screens, built on
 * FilmUiTest and drawn under AppTheme. Data is put in place directly, through film.prefs or by
 * opening a title and calling controller methods. The screen is then opened through the controller
 * and driven by whole-label taps with click(). Checks combine visible empty-state texts with
 * controller state, and one test also reads pixels from a native-graphics screenshot.
 */
package com.velmefen.simbakatlin.simba.ui

import android.graphics.BitmapFactory
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.velmefen.simbakatlin.Screenshots
import com.velmefen.simbakatlin.simba.FilmDownloadMode
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import theme.AppTheme

@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest : FilmUiTest() {
    // Under the app's root theme, as MainActivity draws the screens.
    override val content: @Composable () -> Unit = { AppTheme { Screens(film) } }

    /**
     * Waits for this id, so a detail that is already loaded does not end the wait early.
     */
    private fun openDetail(id: String, kind: String) {
        film.openDetail(id, kind)
        waitFor { film.detail?.id == id && !film.detailLoading }
    }

    @Test
    fun savedTitleShowsAndRemoves() {
        openDetail("103", "movie")
        // toggleSaved takes no title and acts on the detail just loaded, so the title has to be
        // open first.
        film.toggleSaved()
        film.openSaved()
        waitForText("خنده در باران")
        // Exactly one remove button, since only one title is saved.
        compose.onNodeWithContentDescription("حذف").performClick()
        waitForText("هنوز چیزی ذخیره نکردی")
        assertTrue(film.saved.isEmpty())
    }

    @Test
    fun historyListsProgressAndClears() {
        // Progress of 30,000 of 60,000 ms on the first episode; the history row is expected to
        // show the episode title.
        film.prefs.saveHistory(SimbaHistoryItem("201", "serie", "خانه کنار دریا", episodeId = "2011", episodeTitle = "قسمت اول", position = 30_000, duration = 60_000))
        film.openHistory()
        waitForText("قسمت اول")
        // click() first scrolls the list holding the clear button, if a list holds it.
        click("پاک کردن")
        waitForText("تاریخچه‌ای وجود ندارد")
        assertTrue(film.history.isEmpty())
    }

    @Test
    fun watchedTabsSplitMoviesAndSeries() {
        film.prefs.markWatched(SimbaWatchedItem("105", "movie", "روباه کوچک"))
        film.openWatched()
        waitForText("روباه کوچک")
        // Tab labels carry counts: one movie marked watched gives (1) for movies and (0) for
        // series.
        click("سریال‌ها (0)")
        waitForText("هنوز سریالی تماشا نکردی")
        click("فیلم‌ها (1)")
        click("روباه کوچک")
        // Tapping the watched title routes to Detail with no wait.
        assertEquals(FilmScreen.Detail, film.screen)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun playlistNeedsANameThenTakesATitle() {
        film.openPlaylists()
        waitForText("هنوز پلی‌لیستی نساختی")
        // The top bar's «+» has no tint of its own: it is drawn in the dark scheme's content colour.
        val plus = compose.onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and !hasContentDescription("بازگشت")).fetchSemanticsNode().boundsInWindow
        // The saved screenshot file is read back and decoded into a Bitmap for pixel checks.
        val shot = Screenshots.save(compose as AndroidComposeTestRule<*, *>, "playlists-plus").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        val ink = darkColorScheme().onBackground.toArgb()
        // Shifts 0, 8 and 16 take the blue, green and red bytes of each ARGB pixel. A pixel counts
        // when all three lie within 12 of the ink colour's; for example, 200 against 210 differs
        // by -10 and passes. More than 20 such pixels means the icon is drawn in that colour.
        val inked = (plus.left.toInt() until plus.right.toInt()).sumOf { x ->
            (plus.top.toInt() until plus.bottom.toInt()).count { y -> (0..16 step 8).all { ((shot.getPixel(x, y) shr it) and 255) - ((ink shr it) and 255) in -12..12 } }
        }
        assertTrue(inked > 20)
        click("ساخت پلی‌لیست")
        // The create button stays disabled until a name is typed.
        compose.onNode(hasText("ساخت")).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("آخر هفته")
        compose.onNode(hasText("ساخت")).performClick()
        // A new playlist shows a count of 0 titles.
        waitForText("0 عنوان")
        openDetail("101", "movie")
        film.showAddToPlaylist()
        waitForText("افزودن به پلی")
        // Picking the playlist in the add sheet adds the open title, 101.
        click("آخر هفته")
        film.openPlaylists()
        click("آخر هفته")
        waitFor { film.screen == FilmScreen.PlaylistDetail }
        waitForText("شب‌های تهران")
        // The playlist holds exactly one title, 101.
        assertEquals(listOf("101"), film.selectedPlaylist!!.items.map { it.id })
    }

    @Test
    fun downloadsEmptyThenSettingsSetTheTimer() {
        film.openDownloads()
        waitForText("دانلودی وجود ندارد")
        film.openDownloadSettings()
        assertEquals(FilmScreen.DownloadSettings, film.screen)
        // Each option updates the controller at once: a 30-minute delay, then IDM mode.
        click("30 دقیقه بعد")
        assertEquals(30, film.downloadDelayMinutes)
        click("IDM")
        assertEquals(FilmDownloadMode.Idm, film.downloadMode)
    }
}
