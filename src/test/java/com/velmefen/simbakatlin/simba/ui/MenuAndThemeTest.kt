package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.theme.ThemeStates
import com.velmefen.simbakatlin.simba.FilmScreen
import com.velmefen.simbakatlin.simba.data.SimbaPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
        assertEquals(Color(0xFF3B82F6).toArgb(), SimbaPrefs(app).accentColor)
    }
}
