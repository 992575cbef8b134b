package com.velmefen.simbakatlin.simba.player

import y0.f_2

/** HUD contents: an icon, a text and an optional progress value. */
private data class PlayerHud(
    val icon: f_2,
    val text: String,
    val progress: Float? = null,
)
