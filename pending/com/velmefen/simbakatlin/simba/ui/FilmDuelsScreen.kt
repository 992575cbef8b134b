package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.filmDuelsItem() {
    // The fill is 20% accent and the border 22%, so the outline stays slightly stronger than the
    // gradient.
    val accentBrush = getFilmAccent().copy(alpha = 0.20f)
    val colors = listOf(accentBrush, getFilmSurface())
    // Offset.Infinite resolves to the box's bottom-right corner, so the gradient spans the full
    // diagonal at any height.
    val brush = Brush.linearGradient(
        colors=colors, start=Offset.Zero, end=Offset.Infinite
    )
    // Clip comes before background so the gradient gets the rounded corners. Padding comes last,
    // so the text sits inside the border.
    Box(
        modifier =
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(
                brush=brush
            )
            .border(
                1.dp,
                getFilmAccent().copy(alpha = 0.22f),
                RoundedCornerShape(20.dp)
            )
            .padding(14.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(
                "کدام را انتخاب می‌کنی؟",
                color = getFilmText(), fontSize = 16.sp, fontWeight = FontWeight.Bold
            )
            Text(
                "روی پوستر بزن تا رأی ثبت شود. با دکمه «مشاهده» وارد صفحه عنوان می‌شوی.",
                color = getFilmMuted(), fontSize = 9.sp
            )
        }
    }
}
