/*
 * Supplies private composables for an AI sheet's list: a prompt line, a processing bubble, a
 * welcome row, and the clear and close icons. The LazyItemScope receivers mean the row pieces can
 * only be called inside lazy list item content. The icons are plain Icon calls that callers are
 * expected to place inside their own buttons.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
private fun LazyItemScope.promptItem() {
    androidx.compose.material3.Text(
        text = "یکی از موضوع‌ها را انتخاب کن یا خودت بپرس:", color = filmMuted,
        fontSize = 10.sp, modifier = androidx.compose.ui.Modifier.padding(top = 9.dp)
    )
}

@Composable
private fun LazyItemScope.processingItem() {
    // The 14.dp clip comes before the background so the surface fill takes the rounded shape. The
    // padding comes last so it insets the spinner and text inside that fill.
    androidx.compose.foundation.layout.Column(
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
        modifier = androidx.compose.ui.Modifier
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .background(filmSurface)
            .padding(horizontal = 13.dp, vertical = 10.dp)
    ) {
        androidx.compose.material3.CircularProgressIndicator(
            modifier = androidx.compose.ui.Modifier.size(14.dp),
            color = filmAccent, strokeWidth = 2.dp
        )
        androidx.compose.material3.Text(
            text = "در حال انتخاب بهترین گزینه‌ها...", color = filmMuted,
            fontSize = 10.sp
        )
    }
}

/**
 * The expression body returns the Unit result of Icon. Its tint is the muted color, while the
 * close icon uses filmText.
 */
@Composable
private fun deleteSweepIcon() = androidx.compose.material3.Icon(
    imageVector = androidx.compose.material.icons.Icons.Filled.DeleteSweep,
    contentDescription = "پاک کردن گفتگو", tint = filmMuted
)

@Composable
private fun closeButton() = androidx.compose.material3.Icon(
    imageVector = androidx.compose.material.icons.Icons.Filled.Close,
    contentDescription = "بستن",
    tint = filmText
)

/**
 * Only delegates to AiWelcome; the receiver limits calls to lazy list items.
 */
@Composable
private fun LazyItemScope.welcomeItem() = AiWelcome()
