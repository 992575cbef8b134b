package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun continueLabel() {
    // The accent tint sets continue apart from the muted delete icon.
    Icon(J4.m_2.u(), contentDescription = "ادامه", tint = getFilmAccent())
}

@Composable
fun deleteLabel() {
    Icon(J4.e_2.y(), contentDescription = "حذف", tint = getFilmMuted())
}
