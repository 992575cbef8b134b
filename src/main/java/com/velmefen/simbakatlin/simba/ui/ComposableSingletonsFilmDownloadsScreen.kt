/*
 * Icon and label composables for the downloads screen's action buttons: pause, continue, immediate
 * start, retry, cancel, delete, settings and an OK label, plus the short text labels MX, VLC and
 * KM. Each Icon passes a Persian content description for accessibility and a palette tint. Close
 * actions use filmRed, forward actions filmAccent, and deletes filmMuted.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings

/**
 * deleteActionContent, removeActionContent and removeIconContent emit the same Delete icon, label
 * and tint. cancelButtonContent and cancelActionContent do the same with Close. Editing one of
 * these does not change its twins.
 */
@Composable
internal fun deleteActionContent() {
    Icon(Icons.Filled.Delete, "حذف", tint = filmMuted)
}

@Composable
internal fun stopButtonContent() {
    Icon(Icons.Filled.Pause, "توقف", tint = filmAccent)
}

@Composable
internal fun RowScope.mxButtonContent() {
    Text("MX", color = filmAccent, fontSize = 11.sp)
}

@Composable
internal fun cancelButtonContent() {
    Icon(Icons.Filled.Close, "لغو", tint = filmRed)
}

@Composable
internal fun continueButtonContent() {
    Icon(Icons.Filled.PlayArrow, "ادامه", tint = filmAccent)
}

@Composable
internal fun startImmediatelyButtonContent() {
    // This uses the same PlayArrow icon and tint as continueButtonContent. Only the content
    // description differs, so screen readers can tell the two actions apart.
    Icon(Icons.Filled.PlayArrow, "شروع فوری", tint = filmAccent)
}

@Composable
internal fun RowScope.vlcButtonContent() {
    Text("VLC", color = filmAccent, fontSize = 11.sp)
}

@Composable
internal fun retryButtonContent() {
    Icon(Icons.Filled.Refresh, "تلاش دوباره", tint = filmAccent)
}

@Composable
internal fun savedToGalleryContent() {
    Text("فایل در گالری ذخیره شده", color = filmText)
}

@Composable
internal fun removeActionContent() {
    Icon(Icons.Filled.Delete, "حذف", tint = filmMuted)
}

@Composable
internal fun downloadSettingsContent() {
    Icon(Icons.Filled.Settings, "تنظیمات دانلود", tint = filmText)
}

@Composable
internal fun RowScope.kmButtonContent() {
    // Like MX and VLC, this label sets fontSize 11.sp. okButtonContent sets no size, so it uses
    // whatever default text size applies where it is placed.
    Text("KM", color = filmAccent, fontSize = 11.sp)
}

@Composable
internal fun RowScope.okButtonContent() {
    Text("باشه", color = filmAccent)
}

@Composable
internal fun removeIconContent() {
    Icon(Icons.Filled.Delete, "حذف", tint = filmMuted)
}

@Composable
internal fun cancelActionContent() {
    Icon(Icons.Filled.Close, "لغو", tint = filmRed)
}
