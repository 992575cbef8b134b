/*
 * Holds one slide's text, optional image, icon, colors and click action; only title, subtitle and
 * onClick have no defaults.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalMovies
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Data-class equality includes onClick, so otherwise-equal slides built with different lambda
 * instances compare unequal.
 */
internal data class BannerSlide(
    val title: String,
    val subtitle: String,
    val image: String? = null,
    val icon: ImageVector = Icons.Filled.LocalMovies,
    val colors: List<Color> = emptyList(),
    val showAvatar: Boolean = false,
    val onClick: () -> Unit,
)
