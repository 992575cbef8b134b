/*
 * Provides a centred loading spinner row for a lazy list. As a LazyItemScope extension, it can
 * only be called inside a lazy list item block.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.publicListLoadingItem() {
    // There is no fixed height: a 22dp spinner plus 14dp padding on each side gives a full-width
    // 50dp row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = filmAccent,
            strokeWidth = 2.dp
        )
    }
}
