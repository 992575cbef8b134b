/*
 * Drives the catalogue screens through FilmUiTest, which supplies the film controller, the compose
 * rule and the waitFor, waitForText and click helpers. Each test opens a screen through the
 * controller, waits for seeded titles to appear, then clicks or scrolls in the UI and checks
 * controller state: browse paging and ordering, the genre filter, actor search, collections and
 * launching a live channel.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.hasSetTextAction
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogueScreensTest : FilmUiTest() {
    @Test
    fun browseOrdersPagesAndOpensATitle() {
        // The first page holds 30 items.
        film.openBrowseAll(SimbaFilmOrder.Views.value, "همه")
        waitForText("فراتر از ستاره")
        assertEquals(30, film.browseItems.size)
        // Scrolling to index 29, the last item of the first page, makes the list load the next
        // page. The seeded data then stops at 34, so browseHasMore ends up false.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(29)
        waitFor { !film.browseHasMore && !film.browseLoadingMore }
        assertEquals(34, film.browseItems.size)
        film.openBrowse("movie", "فیلم‌ها")
        waitForText("فراتر از ستاره")
        // Switching to IMDb order reloads the list, and its first item becomes "104".
        click(SimbaFilmOrder.Imdb.label)
        waitFor { film.browseOrder == "imdb" && !film.browseLoading && film.browseItems.isNotEmpty() }
        assertEquals("104", film.browseItems.first().id)
        // Clicking a title moves the controller to the Detail screen.
        click("فراتر از ستاره‌ها")
        assertEquals(FilmScreen.Detail, film.screen)
    }

    @Test
    fun categoriesGenreOpensFilteredBrowse() {
        film.openCategories(0)
        waitForText("اکشن")
        click("اکشن")
        waitFor { film.screen == FilmScreen.Browse && film.browseItems.isNotEmpty() && !film.browseLoading }
        // Compared as a set, so the order of the filtered results does not matter.
        assertEquals(setOf("102", "104", "108"), film.browseItems.map { it.id }.toSet())
        // Going back returns to the categories screen with its tabs.
        film.back()
        waitForText("کشورها")
        click("کشورها")
        waitForText("کره جنوبی")
    }

    @Test
    fun actorsSearchFindsAndMissesByName() {
        film.openActors()
        waitForText("نیلوفر کاوه")
        compose.onNode(hasSetTextAction()).performTextInput("بهرام")
        waitFor { film.actors.map { it.starName } == listOf("بهرام صدری") }
        // performTextInput adds to the text already in the field, so the query becomes the actor's
        // name followed by xyz and matches nobody.
        compose.onNode(hasSetTextAction()).performTextInput("xyz")
        waitForText("بازیگری پیدا نشد")
    }

    @Test
    fun collectionsListItsTitles() {
        film.openCollections()
        waitForText("پربیننده")
        click("پربیننده‌ها")
        waitForText("قلب سئول")
        // The collection's items are checked in their exact order.
        assertEquals(listOf("104", "202", "102", "201"), film.collectionItems.map { it.id })
        compose.onNodeWithContentDescription("بازگشت").performClick()
        waitForText("برترین")
        click("پیشنهاد سیمبا")
        waitForText("آخر هفته")
    }

    @Test
    fun liveListsChannelsAndPlays() {
        film.openLive()
        waitForText("شبکه مستند")
        click("شبکه نمایش")
        // The click starts an activity, and its intent carries the channel id and the live flag as
        // extras.
        val started = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        assertEquals("live-1", started.getStringExtra("id"))
        assertTrue(started.getBooleanExtra("isLive", false))
        assertFalse(film.liveLoading)
    }
}
