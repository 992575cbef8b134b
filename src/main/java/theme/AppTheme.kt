package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import app.theme.ThemeStates

// Root theme: Material colours from the saved accent and light/dark choice in ThemeStates.
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    val accent = ThemeStates.accentColorState.value
    val scheme = if (ThemeStates.lightThemeState.value) {
        lightColorScheme(primary = accent, secondary = accent)
    } else {
        darkColorScheme(primary = accent, secondary = accent)
    }
    MaterialTheme(colorScheme = scheme, content = content)
}
