package app.theme

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color

// The one theme holder; MainActivity seeds it from SimbaPrefs before the first frame.
object ThemeStates {
    val accentColorState = mutableStateOf(Color(0xFF22C55E))
    val lightThemeState = mutableStateOf(false)

    fun currentAccent(): Color = accentColorState.value
    fun isLightTheme(): Boolean = lightThemeState.value
    fun isDarkTheme(): Boolean = !lightThemeState.value
}
