package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * deleteActionContent, removeActionContent and removeIconContent draw the same icon, label and
 * tint. Keep them in step.
 */
@Composable
internal fun deleteActionContent() {
    Icon(J4.e_2.y(), "حذف", tint = filmMuted)
}

@Composable
internal fun stopButtonContent() {
    Icon(s3.g_2.s(), "توقف", tint = filmAccent)
}

/**
 * The MX, VLC and KM labels share the 11sp accent style.
 */
@Composable
internal fun RowScope.mxButtonContent() {
    Text("MX", color = filmAccent, fontSize = 11.sp)
}

/**
 * cancelButtonContent and cancelActionContent are identical. The red tint marks a destructive
 * action.
 */
@Composable
internal fun cancelButtonContent() {
    Icon(J4.m_2.t(), "لغو", tint = filmRed)
}

@Composable
internal fun continueButtonContent() {
    Icon(J4.m_2.u(), "ادامه", tint = filmAccent)
}

/**
 * Uses the same icon as continueButtonContent. Only the content description, which accessibility
 * services read aloud, tells them apart.
 */
@Composable
internal fun startImmediatelyButtonContent() {
    Icon(J4.m_2.u(), "شروع فوری", tint = filmAccent)
}

@Composable
internal fun RowScope.vlcButtonContent() {
    Text("VLC", color = filmAccent, fontSize = 11.sp)
}

@Composable
internal fun retryButtonContent() {
    Icon(J4.e_2.C(), "تلاش دوباره", tint = filmAccent)
}

@Composable
internal fun savedToGalleryContent() {
    Text("فایل در گالری ذخیره شده", color = filmText)
}

@Composable
internal fun removeActionContent() {
    Icon(J4.e_2.y(), "حذف", tint = filmMuted)
}

@Composable
internal fun downloadSettingsContent() {
    Icon(M1.j_2.P(), "تنظیمات دانلود", tint = filmText)
}

@Composable
internal fun RowScope.kmButtonContent() {
    Text("KM", color = filmAccent, fontSize = 11.sp)
}

@Composable
internal fun RowScope.okButtonContent() {
    Text("باشه", color = filmAccent)
}

@Composable
internal fun removeIconContent() {
    Icon(J4.e_2.y(), "حذف", tint = filmMuted)
}

@Composable
internal fun cancelActionContent() {
    Icon(J4.m_2.t(), "لغو", tint = filmRed)
}
