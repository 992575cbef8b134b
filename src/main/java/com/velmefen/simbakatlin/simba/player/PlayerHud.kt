package com.velmefen.simbakatlin.simba.player

import androidx.compose.ui.graphics.vector.ImageVector

/** HUD contents: an icon, a text and an optional progress value. */
data class PlayerHud(
    val icon: ImageVector,
    val text: String,
    val progress: Float? = null,
)
