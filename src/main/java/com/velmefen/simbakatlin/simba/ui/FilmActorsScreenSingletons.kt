/*
 * Holds two small private composables for an actors screen: a centered progress spinner that fills
 * a whole grid cell, and a small close icon. Both take their colors from the shared film palette
 * values, so changing those values restyles them too.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@Composable
private fun LazyGridItemScope.actorsLoadingItem() {
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(14.dp),
        contentAlignment = androidx.compose.ui.Alignment.Center) {
        androidx.compose.material3.CircularProgressIndicator(
            modifier = androidx.compose.ui.Modifier.size(24.dp),
            color = filmAccent, strokeWidth = 2.dp
        )
    }
}

/**
 * Draws only the icon and has no click handling, so a caller has to wrap it in a button to make it
 * act.
 */
@Composable
private fun clearButton() {
    androidx.compose.material3.Icon(
        imageVector = androidx.compose.material.icons.Icons.Filled.Close,
        contentDescription = "پاک کردن",
        tint = filmMuted, modifier = androidx.compose.ui.Modifier.size(16.dp)
    )
}
