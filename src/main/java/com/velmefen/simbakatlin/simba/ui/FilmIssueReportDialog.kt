/*
 * Shows a modal dialog for reporting a problem with a film or series. The user picks one of a
 * fixed set of reasons, may type details, and submits through the social controller taken from the
 * FilmController. The chosen reason and the detail text live in local Compose state keyed to
 * social.issueReportContentId. Saving progress and error text are read from that controller on
 * each recomposition. They disable the confirm button while a submission is running and show any
 * error under the text field. BoxedReason draws one selectable reason chip.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController

/**
 * Each label is also the value sent as the reason, because the chosen string itself goes to
 * submitIssueReport. Selection is tested by string equality, so two identical labels would
 * highlight together.
 */
private val issueReasons = listOf(
    "لینک پخش خراب است",
    "دانلود خراب است",
    "زیرنویس مشکل دارد",
    "صدا یا تصویر مشکل دارد",
    "اطلاعات عنوان اشتباه است",
    "سایر",
)

@Composable
fun FilmIssueReportDialog(
    film: FilmController,
    poster: SimbaPoster,
    onDismiss: () -> Unit,
) {
    val social: FilmSocialController = film.social
    // Keying remember on issueReportContentId clears both the reason and the details whenever that
    // id changes. An empty reason means nothing is picked, which keeps the submit button disabled.
    var selectedReason by remember(social.issueReportContentId) { mutableStateOf("") }
    var reportDetails by remember(social.issueReportContentId) { mutableStateOf("") }
    // Submitting needs a non-blank reason and no save in progress, so the button cannot send a
    // second report while issueReportSaving is true.
    val canSubmit = !social.issueReportSaving && selectedReason.isNotBlank()

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = {
                    social.submitIssueReport(selectedReason, reportDetails)
                },
                enabled = canSubmit,
            ) {
                // The label switches to a sending message while saving, and its colour follows
                // canSubmit so that a disabled button looks muted.
                Text(
                    text = if (social.issueReportSaving) "در حال ارسال..." else "ثبت گزارش",
                    color = if (canSubmit) FilmAccent else FilmMuted,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("بستن") }
        },
        title = {
            Column(verticalArrangement = Arrangement.spacedBy(3.dp)) {
                Text(
                    "گزارش خرابی",
                    color = FilmText,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = buildString {
                        // The subtitle reads as kind, separator, then title. A null title leaves
                        // only the kind and the separator.
                        append(if (poster.isSeries) "سریال" else "فیلم")
                        append(" • ")
                        append(poster.title.orEmpty())
                    },
                    color = FilmMuted,
                    fontSize = 9.sp,
                )
            }
        },
        text = {
            Column(
                Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // This row shows the content id and kind, so the user can see which title the
                // report belongs to. A null id shows as blank.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(11.dp))
                        .background(FilmBg.copy(alpha = 0.45f))
                        .border(1.dp, FilmBorder, RoundedCornerShape(11.dp))
                        .padding(horizontal = 10.dp, vertical = 8.dp),
                ) {
                    Text("شناسه محتوا: ", color = FilmMuted, fontSize = 9.sp)
                    Text(
                        poster.id.orEmpty(),
                        color = FilmText,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    Text(" • نوع: ", color = FilmMuted, fontSize = 9.sp)
                    Text(
                        if (poster.isSeries) "سریال" else "فیلم",
                        color = FilmText,
                        fontSize = 9.sp,
                    )
                }

                Text(
                    "مشکل چیست؟",
                    color = FilmText,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                // Reasons are laid out two per row; a lone reason keeps half the width.
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Six labels give three rows of two. Every chip and any spacer take weight 1f,
                    // so each chip gets half of its row.
                    issueReasons.chunked(2).forEach { row ->
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            row.forEach { label ->
                                BoxedReason(
                                    text = label,
                                    selected = selectedReason == label,
                                    modifier = Modifier.weight(1f),
                                    onClick = { selectedReason = label },
                                )
                            }
                            if (row.size == 1) {
                                Spacer(Modifier.weight(1f))
                            }
                        }
                    }
                }

                // An edit that would pass 1000 characters is dropped whole, not cut down. Pasting
                // 1200 characters into a 900-character text leaves the 900 unchanged, and the
                // counter shows the current length against that cap.
                OutlinedTextField(
                    value = reportDetails,
                    onValueChange = { if (it.length <= 1000) reportDetails = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(140.dp),
                    label = { Text("توضیح گزارش") },
                    placeholder = { Text("مثلاً: در ۱۰ ثانیه اول دانلود متوقف می\u200cشود") },
                    supportingText = {
                        Text(
                            text = "${reportDetails.length}/1000",
                            fontSize = 8.sp,
                        )
                    },
                )

                // Copying the property into a local value lets the null check smart-cast it to
                // String for Text.
                val issueReportError = social.issueReportError
                if (issueReportError != null) {
                    Text(
                        text = issueReportError,
                        color = Color(0xFFFCA5A5),
                        fontSize = 9.sp,
                    )
                }

                // This is a fixed notice telling the user that the report carries this title's
                // name and id.
                Text(
                    text = "گزارش با نام و شناسه همین عنوان ثبت می\u200cشود تا تیم پشتیبانی سریع\u200cتر بررسی کند.",
                    color = FilmMuted.copy(alpha = 0.75f),
                    fontSize = 8.sp,
                    lineHeight = 15.sp,
                )
            }
        },
        containerColor = FilmSurface,
    )
}

/**
 * Draws one reason chip as clickable Text. A selected chip gets accent fill and border with black
 * semibold text; an unselected one gets a surface fill with a faint white border. The caller's
 * modifier is applied first, so a weight from the row takes effect before the clip, background,
 * click area and padding are added.
 */
@Composable
private fun BoxedReason(
    text: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Text(
        text = text,
        modifier = modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) FilmAccent else FilmSurface2)
            .border(
                1.dp,
                if (selected) FilmAccent else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(10.dp),
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 9.dp, vertical = 9.dp),
        color = if (selected) Color.Black else FilmText,
        fontSize = 9.sp,
        fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
    )
}
