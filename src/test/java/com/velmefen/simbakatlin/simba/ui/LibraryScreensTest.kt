package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.velmefen.simbakatlin.simba.FilmDownloadMode
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryScreensTest : FilmUiTest() {
    private fun openDetail(id: String, kind: String) {
        film.openDetail(id, kind)
        waitFor { film.detail?.id == id && !film.detailLoading }
    }

    @Test
    fun savedTitleShowsAndRemoves() {
        openDetail("103", "movie")
        film.toggleSaved()
        film.openSaved()
        waitForText("خنده در باران")
        compose.onNodeWithContentDescription("حذف").performClick()
        waitForText("هنوز چیزی ذخیره نکردی")
        assertTrue(film.saved.isEmpty())
    }

    @Test
    fun historyListsProgressAndClears() {
        film.prefs.saveHistory(SimbaHistoryItem("201", "serie", "خانه کنار دریا", episodeId = "2011", episodeTitle = "قسمت اول", position = 30_000, duration = 60_000))
        film.openHistory()
        waitForText("قسمت اول")
        click("پاک کردن")
        waitForText("تاریخچه‌ای وجود ندارد")
        assertTrue(film.history.isEmpty())
    }

    @Test
    fun watchedTabsSplitMoviesAndSeries() {
        film.prefs.markWatched(SimbaWatchedItem("105", "movie", "روباه کوچک"))
        film.openWatched()
        waitForText("روباه کوچک")
        click("سریال‌ها (0)")
        waitForText("هنوز سریالی تماشا نکردی")
        click("فیلم‌ها (1)")
        click("روباه کوچک")
        assertEquals(FilmScreen.Detail, film.screen)
    }

    @Test
    fun playlistNeedsANameThenTakesATitle() {
        film.openPlaylists()
        click("ساخت پلی‌لیست")
        compose.onNode(hasText("ساخت")).assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("آخر هفته")
        compose.onNode(hasText("ساخت")).performClick()
        waitForText("0 عنوان")
        openDetail("101", "movie")
        film.showAddToPlaylist()
        waitForText("افزودن به پلی")
        click("آخر هفته")
        film.openPlaylists()
        click("آخر هفته")
        waitFor { film.screen == FilmScreen.PlaylistDetail }
        waitForText("شب‌های تهران")
        assertEquals(listOf("101"), film.selectedPlaylist!!.items.map { it.id })
    }

    @Test
    fun downloadsEmptyThenSettingsSetTheTimer() {
        film.openDownloads()
        waitForText("دانلودی وجود ندارد")
        film.openDownloadSettings()
        assertEquals(FilmScreen.DownloadSettings, film.screen)
        click("30 دقیقه بعد")
        assertEquals(30, film.downloadDelayMinutes)
        click("IDM")
        assertEquals(FilmDownloadMode.Idm, film.downloadMode)
    }
}
