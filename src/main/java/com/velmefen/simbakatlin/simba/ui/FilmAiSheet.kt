/*
 * Shows a modal bottom-sheet chat with an AI assistant that picks films and series, and it takes
 * all of its conversation state from film.social. The sheet is drawn only while aiOpen is true. It
 * lists aiMessages as bubbles and adds a pending row while aiSending is set and an error row when
 * aiError is non-null. Only the typed text is local state. Sending, by a suggestion chip or the
 * send button, passes the question and film.aiCatalog() to social.askAi. Dismissing the sheet and
 * the header buttons call closeAi or clearAi. AiBubble draws one message and AiWelcome draws the
 * empty-state greeting card.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.automirrored.rounded.Send
import androidx.compose.material.icons.rounded.AutoAwesome
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialAiMessage

/**
 * These are canned prompts, shown as tappable chips only while the conversation is empty. Each
 * string is also its own LazyRow key, so the entries must stay distinct.
 */
private val aiSuggestions = listOf(
    "یه فیلم اکشن خوب",
    "سریال طنز سبک",
    "با خانواده چی ببینم؟",
    "معمایی با پایان غافلگیرکننده",
    "فیلم ایرانی جدید",
    "برای آخر هفته",
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmAiSheet(film: FilmController) {
    val social = film.social
    // The return comes before any remember call, so the input text and list state leave
    // composition while the sheet is closed, and reopening starts with an empty field.
    if (!social.aiOpen) return
    var input by remember { mutableStateOf("") }
    val listState = androidx.compose.foundation.lazy.rememberLazyListState()
    // skipPartiallyExpanded opens the sheet straight to full expansion and skips the half-height
    // stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Keep the newest message in view whenever the conversation changes
    LaunchedEffect(social.aiMessages.size, social.aiSending) {
        // The short delay lets the list lay out the new row first, so totalItemsCount includes it.
        // The count covers every row, including the welcome card, chips, the "..." row and the
        // error row. For example, two messages while sending gives three rows, so the list scrolls
        // to index 2, the "..." row.
        kotlinx.coroutines.delay(80)
        val last = listState.layoutInfo.totalItemsCount - 1
        // With no rows, last is -1 and no scroll is attempted.
        if (last >= 0) listState.scrollToItem(last)
    }
    // Dismissing by swipe or scrim tap only calls closeAi, and the sheet goes away through the
    // aiOpen check above once that state turns false.
    ModalBottomSheet(
        onDismissRequest = { social.closeAi() },
        sheetState = sheetState,
        containerColor = filmBg,
    ) {
        // The column is capped at 93% of the available height. The navigation-bar and IME paddings
        // keep the input row above the system bar and the soft keyboard.
        Column(
            Modifier.fillMaxWidth().fillMaxHeight(0.93f).windowInsetsPadding(WindowInsets.navigationBars).imePadding(),
        ) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    Modifier.size(40.dp).clip(RoundedCornerShape(13.dp)).background(filmAccent.copy(alpha = 0.16f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Rounded.AutoAwesome, null, modifier = Modifier.size(22.dp), tint = filmAccent)
                }
                // The weight gives the title column the leftover width, so the delete and close
                // buttons stay pinned at the row's end.
                Column(Modifier.weight(1f)) {
                    Text("چی ببینم؟", color = filmText, fontSize = 17.sp, fontWeight = FontWeight.ExtraBold)
                    // The subtitle text is followed by whatever label social.aiProviderLabel
                    // holds.
                    Text("دستیار هوشمند انتخاب فیلم و سریال • ${social.aiProviderLabel}", color = filmMuted, fontSize = 9.sp)
                }
                // Delete calls clearAi, and Close behaves the same as dismissing the sheet.
                IconButton(onClick = { social.clearAi() }) { Icon(Icons.Default.Delete, null) }
                IconButton(onClick = { social.closeAi() }) { Icon(Icons.Default.Close, null) }
            }
            // The weight gives the list all the height between the header and the input row, so
            // long conversations scroll instead of pushing the input off screen.
            LazyColumn(
                Modifier.weight(1f),
                state = listState,
                contentPadding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(9.dp),
            ) {
                // The welcome card and the suggestion chips appear only before the first message
                // and drop out of the list once aiMessages is non-empty.
                if (social.aiMessages.isEmpty()) {
                    item { AiWelcome() }
                    item { Spacer(Modifier.height(2.dp)) }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
                            items(aiSuggestions, key = { it }) { q ->
                                Text(
                                    q,
                                    modifier = Modifier.clip(RoundedCornerShape(11.dp)).background(filmSurface)
                                        .clickable { input = q; social.askAi(q, film.aiCatalog()); input = "" }
                                        .padding(horizontal = 11.dp, vertical = 8.dp),
                                    color = filmAccent,
                                    fontSize = 10.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                        }
                    }
                }
                // Each message's key joins its role with the hash of the message object and the
                // hash of its content.
                items(social.aiMessages, key = { "${it.role}-${it.hashCode()}-${it.content.hashCode()}" }) { m -> AiBubble(m) }
                // This plain "..." row acts as a typing indicator while a request runs. Because it
                // is the last row, the auto-scroll lands on it.
                if (social.aiSending) item { Text("...", color = filmMuted) }
                // The error row is added after the messages, and only while aiError is non-null.
                social.aiError?.let { e ->
                    item {
                        Text(
                            e,
                            modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
                                .background(filmRed.copy(alpha = 0.08f)).padding(11.dp),
                            color = filmRed,
                            fontSize = 10.sp,
                            lineHeight = 18.sp,
                        )
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 9.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The weight gives the text field whatever width is left beside the fixed 46dp
                // send button.
                Box(
                    Modifier.weight(1f).height(46.dp).clip(RoundedCornerShape(14.dp)).background(filmSurface).padding(horizontal = 13.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    BasicTextField(
                        value = input, onValueChange = { input = it.take(600) },
                        modifier = Modifier.fillMaxWidth(),
                        textStyle = TextStyle(color = filmText, fontSize = 12.sp),
                        maxLines = 3,
                        cursorBrush = SolidColor(filmAccent),
                        decorationBox = { inner ->
                            Box(contentAlignment = Alignment.CenterStart) {
                                // The placeholder shows for blank input, including whitespace-only
                                // text, and is drawn in the same Box beneath the real field.
                                if (input.isBlank()) Text("مثلاً: یه فیلم معمایی خوب با پایان غافلگیرکننده", color = filmMuted, fontSize = 10.sp)
                                inner()
                            }
                        },
                    )
                }
                // The same test, non-blank input and no request in flight, drives the background,
                // the clickable state and the icon tint. The button therefore looks disabled
                // exactly when it ignores taps.
                Box(
                    Modifier.size(46.dp).clip(CircleShape)
                        .background(if (input.isNotBlank() && !social.aiSending) filmAccent else filmSurface)
                        .clickable(enabled = input.isNotBlank() && !social.aiSending) { val q = input.trim(); input = ""; social.askAi(q, film.aiCatalog()) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(
                        Icons.AutoMirrored.Rounded.Send,
                        "ارسال",
                        modifier = Modifier.size(20.dp),
                        tint = if (input.isNotBlank() && !social.aiSending) Color.Black else filmMuted,
                    )
                }
            }
            // This footer note sits below the input row, in faded small type.
            Text(
                "پیشنهادها بر اساس کاتالوگ سیمبا و هوش مصنوعی است؛ ممکن است کامل نباشد.",
                modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
                color = filmMuted.copy(alpha = 0.65f),
                fontSize = 8.sp,
            )
        }
    }
}

@Composable
private fun AiBubble(m: SocialAiMessage) {
    // Only the exact role "assistant" gets assistant styling. Any other role value is drawn as a
    // user bubble aligned to the end.
    val isA = m.role == "assistant"
    Row(Modifier.fillMaxWidth(), horizontalArrangement = if (isA) Arrangement.Start else Arrangement.End) {
        // Assistant bubbles span 92% of the width on the surface colour. User bubbles span 82% on
        // the accent colour and use black text.
        Column(
            Modifier.fillMaxWidth(if (isA) 0.92f else 0.82f).clip(RoundedCornerShape(15.dp)).background(if (isA) filmSurface else filmAccent).padding(horizontal = 13.dp, vertical = 11.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Only assistant bubbles get this small header with the sparkle icon and the
            // assistant's name.
            if (isA) Row(horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) { Icon(Icons.Rounded.AutoAwesome, null, tint = filmAccent, modifier = Modifier.size(12.dp)); Text("چی ببینم", color = filmAccent, fontSize = 9.sp, fontWeight = FontWeight.Bold) }
            Text(m.content, color = if (isA) filmText.copy(alpha = 0.9f) else Color.Black, fontSize = 11.5.sp, lineHeight = 21.sp)
        }
    }
}

@Composable
internal fun AiWelcome() {
    // The greeting card fills the width on the surface colour and is used as the first row of the
    // empty-state list.
    Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(filmSurface).padding(16.dp), verticalArrangement = Arrangement.spacedBy(7.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(7.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Rounded.AutoAwesome, null, tint = filmAccent, modifier = Modifier.size(18.dp))
            Text("سلام! من «چی ببینم» هستم", color = filmText, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Text("بگو چه حال\u200Cوهوایی داری، با چه کسی می\u200Cخواهی تماشا کنی یا چه ژانری دوست داری؛ از میان فیلم\u200Cها و سریال\u200Cهای همین اپ چند انتخاب دقیق پیشنهاد می\u200Cدهم.", color = filmMuted, fontSize = 11.sp, lineHeight = 20.sp)
    }
}
