/*
 * Collects parameterless composables that each render one fixed piece of the subscription screen:
 * titles, button labels, a back icon, a spacer, a loading spinner and the footer. Colors come from
 * the shared SubText and SubAccent values. Where no color is given, Text and Icon take the
 * surrounding content color. The RowScope and LazyItemScope receivers restrict each function to a
 * Row's content or a lazy list item, though no body uses its scope.
 */
package com.velmefen.simbakatlin.simba.auth

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun renderSubscribeTitle() {
    Text(
        "اشتراک سیمبا",
        color = SubText,
        fontWeight = FontWeight.Bold,

        )
}

@Composable
internal fun LazyItemScope.renderPlanPickerItem() {
    Text(
        "انتخاب پلن",
        color = SubText,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,

        )
}

@Composable
internal fun LazyItemScope.renderSpacerItem() {
    // Adds an 18dp vertical gap as its own list item. It has no width, so it only affects height.
    Spacer(modifier = Modifier.height(18.dp))
}

@Composable
internal fun RowScope.renderLoginButton() {
    // No color is set, so the text takes the content color of whatever encloses it, such as a
    // filled button.
    Text("ورود به حساب سیمبا", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}

@Composable
internal fun RowScope.renderRetryButton() {
    Text("تلاش دوباره", color = SubAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold,)
}

@Composable
internal fun LazyItemScope.renderTrustFooterItem() {
    // Wraps TrustFooter so it can be placed directly as a lazy list item.
    TrustFooter()
}

@Composable
internal fun renderSubscriptionBack() {
    Icon(
        imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
        contentDescription = "بازگشت",
        tint = SubText,
    )
}

@Composable
internal fun RowScope.renderOkButton() {
    Text("باشه", color = SubAccent, fontWeight = FontWeight.Bold,)
}

@Composable
internal fun LazyItemScope.renderDividerRow() {
    // Despite the name, this shows a loading spinner. The box fills the list width with 30dp of
    // padding on every side, so the centered indicator has at least 30dp of space around it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(30.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = SubAccent, strokeWidth = 2.dp)
    }
}

@Composable
internal fun RowScope.renderUpdateStatusButton() {
    // The icon has no tint, so both it and the Text below follow the enclosing content color. The
    // 16dp icon and 6dp spacer come before the label in the row.
    Icon(
        imageVector = Icons.Rounded.Refresh,
        contentDescription = null,
        modifier = Modifier.size(16.dp),
    )
    Spacer(modifier = Modifier.width(6.dp))
    Text("به\u200cروزرسانی وضعیت", fontSize = 12.sp, fontWeight = FontWeight.Bold)
}
