/*
 * Stateless composables that fill fixed slots in a film comments list: loading spinners,
 * empty-state messages and small action icons. None of them takes parameters or keeps state, so
 * each call draws the same thing using colours defined elsewhere (filmAccent, filmMuted, filmRed,
 * filmText). The icons have no click modifier of their own, so any tap handling has to be placed
 * around them by the caller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Flag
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
 * The LazyItemScope receiver only limits this to being called inside a lazy list item. The body
 * never uses the scope.
 */
@Composable
fun LazyItemScope.commentsLoadingItem() {
    // The fixed 150dp height with centred content reserves the same block of space for the spinner
    // whatever else the list holds.
    Box(Modifier
        .fillMaxWidth()
        .height(150.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(26.dp), color = filmAccent, strokeWidth = 2.dp)
    }
}

@Composable
fun noSimbaCommentsItem() {
    Text(
        "هنوز نظری در سرویس فیلم و سریال ثبت نشده است.",
        modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp),
        color = filmMuted,
        fontSize = 10.sp
    )
}

@Composable
fun cancelReplyIcon() {
    // The contentDescription strings here and below are the accessibility labels that screen
    // readers announce for these icons.
    Icon(
        Icons.AutoMirrored.Filled.Reply,
        contentDescription = "لغو پاسخ",
        modifier = Modifier.size(15.dp),
        tint = filmMuted
    )
}

@Composable
fun reportButtonItem() {
    Icon(
        Icons.Filled.Flag,
        contentDescription = "گزارش",
        modifier = Modifier.size(14.dp),
        tint = filmMuted
    )
}

@Composable
fun deleteButtonItem() {
    // It is tinted filmRed, while the reply and report icons use filmMuted, so deletion looks
    // different from the other actions.
    Icon(
        Icons.Filled.DeleteForever,
        contentDescription = "حذف",
        modifier = Modifier.size(15.dp),
        tint = filmRed
    )
}

@Composable
fun noCommentsItem() {
    // The fixed 210dp height, with vertical and horizontal centring, keeps the title and hint in
    // the middle of a large empty area.
    Column(
        Modifier
        .fillMaxWidth()
        .height(210.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("هنوز نظری ثبت نشده", color = filmText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        // The 4dp top padding separates the smaller hint from the bold title above it.
        Text("اولین نظر را درباره این عنوان بنویس.", modifier = Modifier.padding(top = 4.dp), color = filmMuted, fontSize = 11.sp)
    }
}

@Composable
fun commentsLoadingMoreItem() {
    // Shorter version of commentsLoadingItem: 90dp high with a 24dp spinner.
    Box(Modifier
        .fillMaxWidth()
        .height(90.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(24.dp), color = filmAccent, strokeWidth = 2.dp)
    }
}
