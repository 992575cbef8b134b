package com.velmefen.simbakatlin.simba.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/**
 * Returned as a lambda so the caller can use it as a field label slot.
 */
@Composable
fun inviteCodeLabel(): @Composable () -> Unit = {
    Text("کد دعوت", fontSize = 10.sp)
}
