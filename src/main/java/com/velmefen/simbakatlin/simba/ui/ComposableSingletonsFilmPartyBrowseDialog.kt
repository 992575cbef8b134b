/*
 * Provides four fixed Persian text pieces as top-level composable lambdas, each created once,
 * styled with the shared film colours, and reused as slot content.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver fits Row-based slots such as button content.
 */
internal val partyCloseButtonLabel: @Composable RowScope.() -> Unit = {
    Text("بستن", color = filmMuted)
}

internal val partySearchButtonLabel: @Composable RowScope.() -> Unit = {
    Text("جستجو", color = filmAccent, fontSize = 11.sp, fontWeight = FontWeight.Bold)
}

internal val partyBrowseTitle: @Composable () -> Unit = {
    Text("پخش\u200cهای گروهی", color = filmText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
}

internal val partySearchPlaceholder: @Composable () -> Unit = {
    Text("جستجوی فیلم یا میزبان", fontSize = 10.sp)
}
