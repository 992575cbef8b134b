package com.velmefen.simbakatlin.simba.ui

import A.s_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Unlike renderEmptyIcon, this icon has a contentDescription, so screen readers announce it as an
 * action instead of skipping it.
 */
@Composable
fun renderClearAction() = Icon(
    imageVector = J4.m_2.t(),
    contentDescription = "پاک کردن",
    modifier = Modifier.size(18.dp),
    tint = filmMuted,
)

@Composable
fun renderSearchHint() = Text(
    "\u062C\u0633\u062A\u062C\u0648\u06CC \u0644\u06CC\u0633\u062A \u06CC\u0627 \u0646\u0627\u0645 \u06A9\u0627\u0631\u0628\u0631...",
    color = filmMuted,
    fontSize = 11.sp,
)

@Composable
fun s_2.renderAccentItem() {
    // The box fills the width and centres its content, so the 22dp spinner sits in the middle.
    // With no fixed height, the 14dp padding alone sets the row's height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(14.dp),
        contentAlignment = Alignment.Center,
    ) {
        // No progress value is passed, so the indicator spins indefinitely.
        CircularProgressIndicator(
            modifier = Modifier.size(22.dp),
            color = filmAccent,
            strokeWidth = 2.dp,
        )
    }
}

/**
 * With a null contentDescription, accessibility services treat this icon as decorative.
 */
@Composable
fun renderEmptyIcon() = Icon(
    imageVector = J4.e_2.E(),
    contentDescription = null,
    modifier = Modifier.size(18.dp),
    tint = filmAccent,
)

@Composable
fun s_2.renderPublicListsIntro() {
    // Alignment.Start follows layout direction, so in right-to-left layouts both lines hug the
    // right edge.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "\u06A9\u0627\u0644\u06A9\u0634\u0646\u200C\u0647\u0627\u06CC \u06A9\u0627\u0631\u0628\u0631\u0627\u0646",
            color = filmText,
            fontSize = 17.sp,
            fontWeight = Z0.x_2.s,
        )
        Text(
            "\u0644\u06CC\u0633\u062A\u200C\u0647\u0627\u06CC \u0633\u0627\u062E\u062A\u0647\u200C\u0634\u062F\u0647 \u062A\u0648\u0633\u0637 \u06A9\u0627\u0631\u0628\u0631\u0627\u0646 \u0631\u0627 \u0628\u0628\u06CC\u0646 \u0648 \u0628\u0627\u0632 \u06A9\u0646",
            color = filmMuted,
            fontSize = 10.sp,
        )
    }
}
