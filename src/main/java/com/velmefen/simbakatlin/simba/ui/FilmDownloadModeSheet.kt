/*
 * Shows a modal bottom sheet for choosing one of three download modes kept by FilmController, plus
 * a link to the download settings. The controller's downloadModeSheetVisible flag decides whether
 * the sheet is composed, and dismissing it calls back into the controller. Each ModeRow works out
 * its highlight by comparing controller.downloadMode with its own enum value, and a click passes
 * that value to selectDownloadMode.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.FilmDownloadMode

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmDownloadModeSheet(controller: FilmController) {
    // When the flag is false, the sheet leaves composition entirely, so the remembered sheet state
    // below starts fresh each time it is shown again.
    if (!controller.downloadModeSheetVisible) return
    ModalBottomSheet(
        onDismissRequest = { controller.dismissDownloadModeSheet() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = filmSurface
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.navigationBars)
                .padding(horizontal = 18.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("دانلود با", color = filmText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
            Text(
                "یکی از روش\u200Cهای دانلود را انتخاب کن. دانلودر داخلی از توقف و ادامه پشتیبانی می\u200Cکند.",
                color = filmMuted,
                fontSize = 11.sp,
                lineHeight = 19.sp
            )
            // A row is highlighted only while controller.downloadMode equals its enum value, so at
            // most one of the three rows is highlighted. The lambda only reports the choice to the
            // controller, and the highlight follows from that comparison.
            ModeRow("MB", "دانلودر داخلی", "پیشنهاد سیمبا • توقف/ادامه • پخش آفلاین", controller.downloadMode == FilmDownloadMode.Internal) {
                controller.selectDownloadMode(FilmDownloadMode.Internal)
            }
            ModeRow("IDM", "IDM", "در صورت نصب بودن IDM روی دستگاه", controller.downloadMode == FilmDownloadMode.Idm) {
                controller.selectDownloadMode(FilmDownloadMode.Idm)
            }
            ModeRow("ADM", "ADM", "Advanced Download Manager", controller.downloadMode == FilmDownloadMode.Adm) {
                controller.selectDownloadMode(FilmDownloadMode.Adm)
            }
            Row(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .clickable {
                        // One click hides this sheet and then opens download settings, in that
                        // order.
                        controller.dismissDownloadModeSheet()
                        controller.openDownloadSettings()
                    }
                    .padding(horizontal = 10.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(7.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    imageVector = Icons.Rounded.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = filmAccent
                )
                Text("تنظیمات دانلود", color = filmAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // The spacer adds to the column's 10.dp spacing, leaving 20.dp below the settings row.
            Spacer(Modifier.height(10.dp))
        }
    }
}

/**
 * Draws one selectable mode card. title goes into the badge, subtitle is the bold name and desc is
 * the smaller detail line. When selected, the card uses a 12% accent fill and a 42% accent border.
 * Otherwise it uses filmSurface2 with a faint 7% white border.
 */
@Composable
private fun ModeRow(
    title: String,
    subtitle: String,
    desc: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) filmAccent.copy(alpha = 0.12f) else filmSurface2)
            .border(
                1.dp,
                if (selected) filmAccent.copy(alpha = 0.42f) else Color.White.copy(alpha = 0.07f),
                RoundedCornerShape(14.dp)
            )
            .clickable(onClick = onClick)
            .padding(13.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        AppBrandBadge(title, 38.dp)
        // weight(1f) lets the text column take the leftover width, which pushes the selected label
        // to the row's end.
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(subtitle, color = if (selected) filmAccent else filmText, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(desc, color = filmMuted, fontSize = 10.sp, lineHeight = 17.sp)
        }
        if (selected) {
            // Together with the row's 11.dp spacing, this spacer gives 26.dp between the text and
            // the label.
            Spacer(Modifier.width(4.dp))
            Text("انتخاب\u200Cشده", color = filmAccent, fontSize = 9.sp, fontWeight = FontWeight.Bold)
        }
    }
}
