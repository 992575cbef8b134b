package com.velmefen.simbakatlin.simba.ui

import A.s_2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Full width plus center alignment keeps the spinner mid-width; 14dp padding around a 22dp spinner
 * gives a 50dp tall box.
 */
@Composable
fun s_2.itemContent() {
    Box(
        Modifier.fillMaxWidth().padding(14.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            Modifier.size(22.dp),
            color = filmAccent,
            strokeWidth = 2.dp
        )
    }
}
