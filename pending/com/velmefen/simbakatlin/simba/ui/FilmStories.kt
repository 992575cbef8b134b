package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Flag
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * 82% alpha keeps the flag slightly dimmer than the fully white close and delete icons.
 */
@Composable
fun reportButtonContent() {
    Icon(
        Icons.Rounded.Flag,
        "گزارش",
        tint = Color.White.copy(.82f)
    )
}


/**
 * This is the same icon as closeButtonContent but tinted white; choose by the background it sits
 * on.
 */
@Composable
fun closeIconButtonContent() {
    Icon(
        Icons.Rounded.Close,
        "بستن",
        tint = Color.White
    )
}


@Composable
fun closeButtonContent() {
    Icon(
        Icons.Rounded.Close,
        "بستن",
        tint = filmMuted
    )
}


@Composable
fun deleteStoryContent() {
    Icon(
        Icons.Outlined.DeleteOutline,
        "حذف استوری",
        tint = Color.White
    )
}
