package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Returned as a lambda so a dialog can place it in its title slot. The title and subtitle stack 3
 * dp apart.
 */
@Composable
fun themePickerContent(): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.v) {
        Text("تغییر تم", fontSize = 17.sp, fontWeight = FontWeight.s, color = filmText)
        Text("رنگ اصلی برنامه را انتخاب کن", fontSize = 10.sp, color = filmMuted)
    }
}

/**
 * The RowScope receiver lets this lambda fill a button's content slot directly.
 */
@Composable
fun themePickerButtonContent(): @Composable RowScope.() -> Unit = {
    Text("بستن", fontWeight = FontWeight.q, color = filmAccent)
}
