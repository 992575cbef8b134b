package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import z.b_2

/**
 * This is a fixed 20dp vertical gap; no width is set, so it takes no horizontal space.
 */
@Composable
fun b_2.spacerContent() {
    Spacer(Modifier.height(20.dp))
}
