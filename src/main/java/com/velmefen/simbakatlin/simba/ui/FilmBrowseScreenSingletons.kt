/*
 * Provides private composables for a browse grid: a search icon, an end-of-list message and a
 * loading spinner row. The two row pieces fill the full cell width so they read as footers below
 * the grid content. The caller decides which one is shown.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun searchButton() = androidx.compose.material3.Icon(
    imageVector = androidx.compose.material.icons.Icons.Filled.Search, contentDescription = "جستجو",
    tint = filmText
)

@Composable
private fun LazyGridItemScope.allTitlesShownItem() {
    // The semi-bold 11.sp text with 18.dp padding differs from the collections version, which uses
    // 10.sp and 14.dp.
    androidx.compose.material3.Text(
        "همه عنوان‌ها نمایش داده شد", color = filmMuted, fontSize = 11.sp,
        fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold,
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(18.dp)
    )
}

@Composable
private fun LazyGridItemScope.browseLoadingItem() {
    // Matches the actors spinner except that it uses 16.dp padding instead of 14.dp.
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = androidx.compose.ui.Alignment.Center) {
        androidx.compose.material3.CircularProgressIndicator(
            modifier = androidx.compose.ui.Modifier.size(24.dp),
            color = filmAccent, strokeWidth = 2.dp
        )
    }
}
