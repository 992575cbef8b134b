/*
 * Builds the root Compose tree by nesting instances of itself: kind 0 wraps kind 1, kind 1 wraps
 * kind 2, and any kind other than 0 or 1 draws AppScreen with the activity's controller.
 */
package app.film.tasks

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import com.velmefen.simbakatlin.MainActivity
import screen.AppScreen
import theme.AppTheme

// Root content: the app theme, then a right-to-left layout, then the main screen.
class ScreenContent(
    val activity: MainActivity,
    val kind: Int,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            // Start from kind 0 so the theme encloses the right-to-left provider and the screen.
            0 -> AppTheme { ScreenContent(activity, 1)() }
            1 ->
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
                    ScreenContent(activity, 2)()
                }
            else -> AppScreen(activity.controller)
        }
    }
}
