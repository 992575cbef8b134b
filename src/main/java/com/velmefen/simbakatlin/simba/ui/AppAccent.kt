/*
 * Pairs a display name with a Compose Color, compared by value.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.ui.graphics.Color

data class AppAccent(val name: String, val color: Color)
