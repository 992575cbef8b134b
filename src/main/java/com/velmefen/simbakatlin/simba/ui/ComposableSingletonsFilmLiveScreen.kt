/*
 * Holds a single play-icon lambda tinted with filmAccent, created once in an object and reused
 * wherever it is passed.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow

internal object ComposableSingletonsFilmLiveScreen {

    internal val playIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.PlayArrow,
            contentDescription = "\u067e\u062e\u0634",
            tint = filmAccent,
        )
    }
}
