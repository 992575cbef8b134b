/*
 * Two small composables draw Material icons, a play icon tinted with the accent colour and a
 * delete icon tinted muted, each with a Persian label for accessibility services.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun continueIcon() {
    Icon(Icons.Filled.PlayArrow, contentDescription = "ادامه", tint = FilmAccent)
}

@Composable
fun deleteIcon() {
    Icon(Icons.Filled.Delete, contentDescription = "حذف", tint = FilmMuted)
}
