/*
 * Holds one delete icon lambda, tinted filmRed, whose Persian contentDescription gives it an
 * accessible label for screen readers.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete

internal val deletePlaylistIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Delete, contentDescription = "حذف پلی\u200cلیست", tint = filmRed)
}
