package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.graphics.Color

/**
 * Title, subtitle and onClick are required; the other fields have defaults.
 */
private data class BannerSlide(
    val title: String,
    val subtitle: String,
    val image: String? = null,
    val icon: y0.f_2 = M1.j_2.O(),
    val colors: List<Color> = emptyList(),
    val showAvatar: Boolean = false,
    val onClick: () -> Unit,
)
