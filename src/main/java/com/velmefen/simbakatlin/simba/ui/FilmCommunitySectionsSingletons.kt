/*
 * Loading placeholders for film community sections: a spinner sized to a grid cell and two rail
 * entries. Both rail functions call RailLoading with no arguments, so they draw the same thing and
 * differ only by name.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyGridItemScope.sectionsLoadingItem() {
    Box(Modifier
        .fillMaxWidth()
        .padding(14.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
    }
}

@Composable
fun railLoadingSectionItem() {
    RailLoading()
}

@Composable
fun railLoadingPlaceholderItem() {
    RailLoading()
}
