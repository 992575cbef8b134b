/*
 * Small composables for the devices screen: a full-width rounded card holding a muted notice about
 * what removing a device closes, and the text label used inside the delete button.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun LazyItemScope.deviceWarningCard() {
    // fillMaxWidth(1f) spans the whole lazy item. The 12.dp corner radius equals the 12.dp text
    // padding in deviceWarningContent, which keeps the text inside the rounded edges.
    Surface(modifier = Modifier.fillMaxWidth(1f), shape = RoundedCornerShape(12.dp), color = filmSurface2) {
        deviceWarningContent()
    }
}

@Composable
internal fun RowScope.deleteButtonContent() {
    // The RowScope receiver limits callers to row-content lambdas such as a Button body. The
    // colour is a fixed ARGB literal, not one of the shared film palette values.
    Text("حذف", color = Color(0xFFFF8A99), fontSize = 11.sp)
}

@Composable
internal fun deviceWarningContent() {
    Text(
        text = "با حذف یک دستگاه، نشست اجتماعی و امکان دانلود آن دستگاه بسته می‌شود. پخش آنلاین رایگان است.",
        modifier = Modifier.padding(12.dp),
        color = filmMuted,
        fontSize = 10.sp,
    )
}
