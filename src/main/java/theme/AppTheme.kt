package theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.theme.ThemeStates

// Root theme: Material colours from the saved accent and light/dark choice in ThemeStates; untinted
// icons and text take the scheme's content colour.
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val accent = ThemeStates.accentColorState.value
    val scheme = if (ThemeStates.lightThemeState.value) {
        lightColorScheme(primary = accent, secondary = accent)
    } else {
        darkColorScheme(primary = accent, secondary = accent)
    }
    MaterialTheme(colorScheme = scheme) {
        CompositionLocalProvider(LocalContentColor provides scheme.onBackground, content = content)
    }
}
