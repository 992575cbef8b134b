package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal object ComposableSingletonsFilmLiveScreen {

    /**
     * Tinted with filmAccent, unlike the home-screen icons, which use filmText.
     */
    internal val playIcon: @Composable () -> Unit = {
        Icon(
            J4.m_2.u(),
            contentDescription = "\u067e\u062e\u0634",
            tint = filmAccent,
        )
    }
}
