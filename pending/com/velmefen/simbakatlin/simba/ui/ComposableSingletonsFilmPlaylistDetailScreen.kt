package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * contentDescription gives screen readers a label, since the icon shows no text.
 */
internal val deletePlaylistIcon: @Composable () -> Unit = {
    Icon(J4.e_2.y(), contentDescription = "حذف پلی\u200cلیست", tint = filmRed)
}
