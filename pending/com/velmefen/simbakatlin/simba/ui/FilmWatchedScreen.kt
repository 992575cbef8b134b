package com.velmefen.simbakatlin.simba.ui

import A.s_2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * This is the same spinner as loadingItem, but its receiver is s_2 instead of LazyItemScope, and
 * it is padded 14 dp rather than 16.
 */
@Composable
fun watchedLoadingItem(): @Composable (s_2.() -> Unit) {
    return {
        Box(modifier = Modifier.fillMaxWidth().padding(14.dp), contentAlignment = Alignment.n) {
            CircularProgressIndicator(modifier = Modifier.size(22.dp), color = filmAccent, strokeWidth = 2.dp)
        }
    }
}
