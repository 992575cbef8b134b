package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import z.b_2

@Composable
fun b_2.renderRankingHelpNote() {
    Text(
        "برای ثبت رتبه، کافی است چند دقیقه تماشا کنی؛ رتبه به‌صورت خودکار محاسبه می‌شود.",
        color = filmMuted,
        fontSize = 10.sp,
        lineHeight = 18.sp,
    )
}

@Composable
fun b_2.renderEmptyRanking() {
    FilmEmpty(
        "هنوز رتبه‌بندی نداریم",
        "با تماشای فیلم و سریال، رتبه‌ات را بالا ببر.",
    )
}

@Composable
fun b_2.renderRankingTips() {
    // Clip, background and border all use RoundedCornerShape(16.dp). If one shape changes without
    // the others, the border no longer matches the clipped fill.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(filmSurface)
            .border(1.dp, filmBorder, RoundedCornerShape(16.dp))
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            "چطور رتبه و امتیاز بگیرم؟",
            color = filmText,
            fontSize = 13.sp,
            fontWeight = Z0.x_2.s,
        )
        // These point values are literal display text. Nothing in this function reads or computes
        // them, so any change to the scores must be made here by hand.
        Text(
            "هر ۱ دقیقه تماشا = ۱ امتیاز",
            color = filmMuted,
            fontSize = 10.sp,
        )
        Text(
            "نظر = ۸ • توییت = ۱۲ • نقد = ۳۰",
            color = filmMuted,
            fontSize = 10.sp,
        )
        Text(
            "استوری = ۱۵ • لایک = ۳ • توصیه = ۱۰ • پلی‌لیست = ۲۰ • دانلود = ۱۵",
            color = filmMuted,
            fontSize = 10.sp,
        )
        // Long wrapping text at 9sp uses a 16sp lineHeight to keep the lines readable.
        Text(
            "لقب شما بر اساس ژانر محبوب، کشور محبوب و فعالیت اجتماعی‌ات تعیین می‌شود؛ مثلاً «عشق کره»، «منتقد حرفه‌ای» یا «پادشاه درام».",
            color = filmMuted,
            fontSize = 9.sp,
            lineHeight = 16.sp,
        )
    }
}

@Composable
fun b_2.renderUpdateNotice() {
    // fillMaxWidth lets TextAlign.Center centre across the full width. A wrap-content Text would
    // sit at the start instead.
    Text(
        "هر ۴ ساعت یک بار رده‌ها بروزرسانی می‌شوند",
        modifier = Modifier.fillMaxWidth(),
        color = filmMuted,
        fontSize = 9.sp,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun b_2.renderLoadingIndicator() {
    // The fixed 220dp height keeps the loading area large instead of shrinking to the 28dp
    // indicator.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(28.dp),
            color = filmAccent,
            strokeWidth = 2.dp,
        )
    }
}
