/*
 * Fixed items for the download-settings list: a 20.dp vertical gap, and a settings card titled
 * with the download folder name and the Download icon. The card's body shows the folder path in
 * bold accent text above a muted explanatory line.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.ui.text.font.FontWeight

@Composable
internal fun LazyItemScope.spacerItemContent() {
    Spacer(Modifier.height(20.dp))
}

@Composable
internal fun LazyItemScope.settingsCardItemContent() {
    // The trailing lambda is the card body. It delegates to downloadFolderContent, so the two Text
    // calls are emitted inside SettingsCard.
    SettingsCard("پوشه دانلود", Icons.Filled.Download) { downloadFolderContent() }
}

@Composable
internal fun downloadFolderContent() {
    Text("Download/Simba", color = filmAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    Text("فایل‌ها در پوشه عمومی دستگاه ذخیره می‌شوند و بعد از اتمام دانلود قابل پخش هستند.", color = filmMuted, fontSize = 10.sp, lineHeight = 18.sp)
}
