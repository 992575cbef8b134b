package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The string is the content description, which is the only label screen readers get for this icon.
 */
@Composable
fun newTweetButton(): @Composable () -> Unit = {
    Icon(U3.x_2.x(), "توییت جدید", tint = filmAccent)
}

@Composable
fun reportTweetsButton(): @Composable () -> Unit = {
    Icon(U3.x_2.B(), "گزارش توییت", modifier = Modifier.size(16.dp), tint = filmMuted)
}

@Composable
fun deleteTweetButton(): @Composable () -> Unit = {
    Icon(J4.e_2.y(), "حذف توییت", modifier = Modifier.size(17.dp), tint = filmMuted)
}

@Composable
fun fullTextItem(): @Composable () -> Unit = {
    Text("متن کامل", fontSize = 15.sp, fontWeight = FontWeight.q, color = filmText)
}

@Composable
fun pollTextLabel(): @Composable () -> Unit = {
    Text("متن نظرسنجی", fontSize = 10.sp)
}

@Composable
fun closeIcon(): @Composable () -> Unit = {
    Icon(J4.m_2.t(), "بستن", tint = filmMuted)
}

@Composable
fun allTweetsShownItem(): @Composable (LazyItemScope.() -> Unit) {
    return {
        Text("همه توییت\u200cها نمایش داده شد", color = filmMuted, fontSize = 9.sp, modifier = Modifier.fillMaxWidth().padding(14.dp))
    }
}
@Composable
fun dismissButton(): @Composable RowScope.() -> Unit = {
    Text("بستن", color = filmAccent)
}

/**
 * The spinner is centred in a full-width padded row, so it sits in line with the list items.
 */
@Composable
fun loadingItem(): @Composable (LazyItemScope.() -> Unit) {
    return {
        Box(modifier = Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.n) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
        }
    }
}
