/*
 * Supplies fixed composables for a profile screen's lazy grid and nearby UI: empty-state messages,
 * a private-profile notice, two sizes of loading spinner, an end-of-list notice and two plain text
 * labels. Most are extensions on LazyGridItemScope, so they can only be called inside a grid item
 * block. closeButton needs a RowScope receiver, and selectProfilePrompt needs none. None of them
 * takes parameters, so callers cannot change their text, colours or sizes.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyGridItemScope.playlistEmptyItem() {
    ProfileEmpty("پلی\u200cلیستی برای نمایش نیست")
}

@Composable
fun LazyGridItemScope.tweetsEmptyItem() {
    ProfileEmpty("توییتی برای نمایش نیست")
}

@Composable
fun LazyGridItemScope.followingEmptyItem() {
    ProfileEmpty("لیست فالوشده\u200cای نداری")
}

@Composable
fun LazyGridItemScope.profileLoadingItem() {
    // The fixed 150dp height reserves a sizeable block for the spinner, unlike
    // profileLoadingMoreItem, which sizes itself from padding.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(25.dp),
            color = filmAccent,
            strokeWidth = 2.dp
        )
    }
}

@Composable
fun LazyGridItemScope.allShownNotice() {
    Text(
        text = "همه موارد نمایش داده شد",
        color = filmMuted,
        fontSize = 9.sp,
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
    )
}

/**
 * This draws only a label and has no click handling. The enclosing Row-based slot must supply the
 * action.
 */
@Composable
fun RowScope.closeButton() {
    Text(text = "بستن", color = filmAccent)
}

@Composable
fun LazyGridItemScope.reviewsEmptyItem() {
    ProfileEmpty("نظری برای نمایش نیست")
}

@Composable
fun LazyGridItemScope.storiesEmptyItem() {
    ProfileEmpty("استوری فعالی برای نمایش نیست")
}

@Composable
fun selectProfilePrompt() {
    Text(
        text = "عکس پروفایل را انتخاب کن",
        color = filmText,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
fun LazyGridItemScope.noItemsEmptyItem() {
    ProfileEmpty("موردی برای نمایش نیست")
}

@Composable
fun LazyGridItemScope.privateNoticeItem() {
    PrivateProfileNotice()
}

/**
 * The height comes from content: a 20dp spinner plus 12dp padding on each side gives a 44dp row.
 */
@Composable
fun LazyGridItemScope.profileLoadingMoreItem() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = filmAccent,
            strokeWidth = 2.dp
        )
    }
}
