package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver matches a Material3 button's content lambda, so this can be passed
 * straight in.
 */
@Composable
fun RowScope.cancelButtonContent() {
    Text("انصراف", color = filmMuted)
}


@Composable
fun descriptionContent() {
    // The 18sp line height on 10sp text spaces out the multi-line hint.
    Text(
        text = "درباره داستان، بازیگری، کارگردانی، موسیقی و پایان‌بندی بنویس. نقد خوب جزئیات دارد و از گفتن پایان داستان بدون هشدار خودداری می‌کند...",
        fontSize = 10.sp,
        lineHeight = 18.sp,
    )
}


@Composable
fun reviewTextContent() {
    Text("متن نقد", fontSize = 10.sp)
}
