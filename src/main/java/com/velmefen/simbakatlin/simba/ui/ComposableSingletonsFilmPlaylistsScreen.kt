package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight

/**
 * RowScope receiver fits a button's content slot; the title and icon lambdas take no receiver.
 */
internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
    Text("انصراف", color = filmMuted)
}

internal val newPlaylistTitle: @Composable () -> Unit = {
    Text("پلی\u200cلیست جدید", color = filmText, fontWeight = FontWeight.Bold)
}

// Loading indicator shown as a list item while playlists are fetched
internal val playlistsLoadingItem: @Composable LazyItemScope.() -> Unit = {
    Box(
        modifier = Modifier.fillMaxWidth().padding(14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Width and height are both constrained to 22.dp so the indicator stays round; the 2.dp stroke stays
        // thin at 22.dp.
        CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
    }
}

/**
 * The label lets screen readers announce this text-less icon.
 */
internal val createPlaylistIcon: @Composable () -> Unit = {
    Icon(Icons.Filled.Add, contentDescription = "ساخت پلی\u200cلیست", tint = filmAccent)
}
