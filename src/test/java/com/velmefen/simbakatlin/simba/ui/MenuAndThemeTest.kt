/*
 * Robolectric tests of the film menu built on FilmUiTest: opening a library screen from it,
 * picking an accent colour, and switching between light and dark themes. The accent test checks
 * that one pick reaches ThemeStates, FilmAccent and the stored SimbaPrefs value. The theme test
 * compares the dominant colour of native-graphics screenshots taken before, during and after the
 * switch.
 */
package com.velmefen.simbakatlin.simba.ui

import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import app.theme.ThemeStates
import com.velmefen.simbakatlin.Screenshots
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class MenuAndThemeTest : FilmUiTest() {
    @Test
    fun menuOpensLibraryScreens() {
        film.openMenu()
        click("بازیگران")
        assertEquals(FilmScreen.Actors, film.screen)
        waitForText("نیلوفر کاوه")
    }

    @Test
    fun themePickerChangesAndStoresTheAccent() {
        film.openMenu()
        click("تغییر تم")
        waitForText("رنگ اصلی برنامه را انتخاب کن")
        click("آبی")
        assertEquals(Color(0xFF3B82F6), ThemeStates.accentColorState.value)
        assertEquals(Color(0xFF3B82F6), FilmAccent)
        // The pick must also be stored as an ARGB int that a fresh SimbaPrefs reads back.
        assertEquals(Color(0xFF3B82F6).toArgb(), SimbaPrefs(app).accentColor)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun lightThemeFromTheMenuLightensTheScreenAndDarkReturns() {
        film.openMenu()
        val dark = background()
        click("تم روشن")
        // The toggle's label swaps once the theme has changed; waiting for it makes sure the next
        // screenshot comes after the switch.
        waitForText("تم تاریک")
        val light = background()
        click("تم تاریک")
        waitForText("تم روشن")
        val back = background()
        // Both dark captures need a luminance below 0.1, and the light one above 0.8.
        assertTrue(Color(dark).luminance() < 0.1f && Color(light).luminance() > 0.8f && Color(back).luminance() < 0.1f)
    }

    // The colour most of the screen is painted in.
    private fun background(): Int {
        val shot = Screenshots.save(compose as AndroidComposeTestRule<*, *>, "menu-theme").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // getPixels fills the array row by row, width × height entries in all.
        val pixels = IntArray(shot.width * shot.height).also { shot.getPixels(it, 0, shot.width, 0, 0, shot.width, shot.height) }
        // Counts each colour and returns the most frequent one; on a tie, maxBy keeps the first
        // maximum it meets.
        return pixels.toList().groupingBy { it }.eachCount().maxBy { it.value }.key
    }
}
