package com.velmefen.simbakatlin.simba.ui

import A.s_2
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Whatshot
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import z.b_2

/**
 * No alignment is set, so the text sits at the start edge.
 */
@Composable
fun s_2.allResultsContent() {
    Text(
        text = "همه نتایج نمایش داده شد",
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        color = filmMuted,
        fontSize = 10.sp,
    )
}


/**
 * The icon is decorative, so it has a null contentDescription; the two texts carry the hint.
 */
@Composable
fun b_2.searchHintContent() {
    // Order matters: clip comes before background so the fill takes the rounded corners, and
    // padding comes after background so the surface extends under it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(filmSurface)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        content = {
            Icon(
                imageVector = Icons.Filled.Whatshot,
                contentDescription = null,
                modifier = Modifier
                    .size(34.dp),
                tint = filmAccent
            )
            Text(
                "جستجوی هوشمند",
                color = filmText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
            )
            Text(
                "برای شروع، حداقل ۲ حرف از نام فیلم یا سریال را بنویس. نتایج هم‌زمان با تایپ نمایش داده می‌شوند.",
                color = filmMuted,
                fontSize = 10.sp,
                lineHeight = 18.sp,
            )
        }
    )
}


/**
 * This control is icon-only, so the content description is the only label accessibility services
 * get.
 */
@Composable
fun clearButtonContent() {
    Icon(
        Icons.Filled.Clear,
        "پاک کردن",
        Modifier.size(16.dp),
        tint = filmMuted
    )
}


/**
 * This matches the saved-screen spinner but is 24dp with 16dp padding, giving a 56dp tall box.
 */
@Composable
fun s_2.loadingIndicatorContent() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        contentAlignment = Alignment.Center,
        content = {
            CircularProgressIndicator(
                Modifier.size(24.dp),
                color = filmAccent,
                strokeWidth = 2.dp
            )
        }
    )
}
