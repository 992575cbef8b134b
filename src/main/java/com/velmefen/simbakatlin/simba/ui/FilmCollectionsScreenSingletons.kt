/*
 * Offers two private footer rows for a collections grid: a centered loading spinner and a plain
 * end-of-list message. Both fill the full cell width and use 14.dp padding.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyGridItemScope.collectionsLoadingItem() {
    // Matches actorsLoadingItem exactly: a 24.dp spinner, a 2.dp stroke and 14.dp padding.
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

@Composable
private fun LazyGridItemScope.collectionAllTitlesShownItem() {
    // Unlike the spinner row, the text is not wrapped in a centered Box. It therefore sits at its
    // start edge across the full cell width.
    androidx.compose.material3.Text(
        "همه عنوان‌ها نمایش داده شد", color = filmMuted, fontSize = 10.sp,
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(14.dp)
    )
}
