/*
 * Shows a modal editor in which the user rates a film or series from 1 to 10, writes a review
 * body, marks it as containing spoilers and previews it, then hands the result to the shared
 * social controller. FilmReviewEditorDialog keeps the draft as Compose state seeded from the
 * user's existing review, and rebuilds the whole dialog from that state on each edit. The summary
 * header, score picker, text tools and preview all read the same rating, body and spoiler values.
 * Publishing goes only through social.submitReview; closing the dialog is left to onDismiss.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import androidx.compose.foundation.layout.RowScope

/**
 * The RowScope receiver matches a Material3 button's content lambda, so this can be passed
 * straight in.
 */
@Composable
fun RowScope.cancelButtonContent() {
    Text("انصراف", color = filmMuted)
}


@Composable
fun descriptionContent() {
    // The 18sp line height on 10sp text spaces out the multi-line hint.
    Text(
        text = "درباره داستان، بازیگری، کارگردانی، موسیقی و پایان‌بندی بنویس. نقد خوب جزئیات دارد و از گفتن پایان داستان بدون هشدار خودداری می‌کند...",
        fontSize = 10.sp,
        lineHeight = 18.sp,
    )
}


@Composable
fun reviewTextContent() {
    Text("متن نقد", fontSize = 10.sp)
}

@Composable
fun FilmReviewEditorDialog(film: FilmController, poster: SimbaPoster, onDismiss: () -> Unit) {
  val social = film.social
  val mine = social.reviewSummary?.mine
  // The draft is keyed on the existing review's id, so it resets when a different review (or none)
  // arrives from the controller, and it survives ordinary recompositions. A stored rating outside
  // 1..10 falls back to 8. For example, 0 or 12 gives 8, and no previous review also starts at 8.
  var rating by remember(mine?.id) { mutableIntStateOf(mine?.rating?.takeIf { it in 1..10 } ?: 8) }
  var body by remember(mine?.id) { mutableStateOf(mine?.body.orEmpty()) }
  var spoiler by remember(mine?.id) { mutableStateOf(mine?.spoiler ?: false) }
  // Not keyed like the draft fields, so the preview toggle keeps its state when the existing
  // review changes.
  var preview by remember { mutableStateOf(false) }
  val shareStory by remember { mutableStateOf(false) }
  // Recomputed on every recomposition. The length check uses trimmed text, so "  great  " counts
  // as 5 characters and stays disabled even though the counter shows 9. The reviewSaving check
  // keeps a second submit from starting while one is in flight.
  val canSubmit = !social.reviewSaving && rating in 1..10 && body.trim().length >= 10
  // The confirm button only calls submitReview and never onDismiss, so the dialog stays open after
  // publishing until the caller dismisses it. A back press, an outside tap and the cancel button
  // all go to onDismiss.
  AlertDialog(
      onDismissRequest = onDismiss,
      confirmButton = {
        TextButton(
            onClick = {
              social.submitReview(
                  if (poster.isSeries) "serie" else "movie",
                  poster.id.orEmpty(),
                  poster.title.orEmpty(),
                  film.image(poster.image ?: poster.cover),
                  poster.year,
                  rating,
                  body,
                  spoiler,
                  shareStory,
              )
            },
            enabled = canSubmit,
        ) {
          // The label switches while social.reviewSaving is true, and the text is muted whenever
          // canSubmit blocks the button.
          Text(
              if (social.reviewSaving) "در حال انتشار..." else "انتشار نقد",
              color = if (canSubmit) FilmAccent else FilmMuted,
              fontWeight = FontWeight.SemiBold,
          )
        }
      },
      dismissButton = { TextButton(onClick = onDismiss) { Text("انصراف") } },
      title = {
        Column(
            modifier =
                Modifier.fillMaxWidth(1f)
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        Brush.linearGradient(
                            listOf(Color(0xFF153A25), Color(0xFF0D1A13), Color(0xFF111814))
                        )
                    )
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
          // The header is part of the title slot, so it stays fixed above the scrolling body
          // below.
          Text(
              "نقد حرفه\u200cای",
              color = FilmText,
              fontSize = 19.sp,
              fontWeight = FontWeight.Bold,
          )
          // A missing title renders as an empty single line rather than hiding the row.
          Text(poster.title.orEmpty(), color = FilmMuted, fontSize = 11.sp, maxLines = 1)
          // Reads the live rating, so the header score and its band label change as soon as a
          // picker cell is tapped.
          Text(
              "امتیاز $rating/۱۰ • ${scoreLabel(rating)}",
              color = FilmAccent,
              fontSize = 10.sp,
              fontWeight = FontWeight.SemiBold,
          )
        }
      },
      text = {
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
          // The community summary row sits beside the user's own earlier score, if one exists.
          Row(
              modifier =
                  Modifier.fillMaxWidth()
                      .clip(RoundedCornerShape(12.dp))
                      .background(FilmAccent.copy(alpha = 0.1f))
                      .border(1.dp, FilmAccent.copy(alpha = 0.22f), RoundedCornerShape(12.dp))
                      .padding(horizontal = 11.dp, vertical = 9.dp),
              verticalAlignment = Alignment.CenterVertically,
          ) {
            Column(Modifier.weight(1f)) {
              Text("میانگین امتیاز کاربران", color = FilmMuted, fontSize = 8.sp)
              // A null summary or count counts as zero and shows the empty-state message.
              // Otherwise the average is printed as a raw Double, so a count of 3 with an average
              // of 7.5 shows 7.5 and 3.
              val summaryText =
                  if ((social.reviewSummary?.count ?: 0) > 0) {
                    "${social.reviewSummary?.average ?: 0.0} از ۱۰ • ${social.reviewSummary?.count} نقد"
                  } else {
                    "هنوز نقدی ثبت نشده؛ اولین نفر باش"
                  }
              Text(
                  summaryText,
                  color = FilmText,
                  fontSize = 11.sp,
                  fontWeight = FontWeight.SemiBold,
              )
            }
            // Shows the stored rating exactly as saved, without the 1..10 clamp applied when
            // seeding the draft.
            if (mine != null) {
              Text(
                  "نقد قبلی: ${mine.rating}/۱۰",
                  color = FilmAccent,
                  fontSize = 9.sp,
                  fontWeight = FontWeight.SemiBold,
              )
            }
          }
          Text(
              "امتیاز تو به این اثر",
              color = FilmText,
              fontSize = 12.sp,
              fontWeight = FontWeight.SemiBold,
          )
          // The hint follows the same two-point bands as scoreLabel, so ratings 7 and 8 show the
          // same text.
          Text(
              scoreHint(rating),
              color = FilmAccent,
              fontSize = 9.sp,
              fontWeight = FontWeight.SemiBold,
          )
          // Score picker: 1..10 laid out in two rows of five
          Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            (1..10).chunked(5).forEach { row ->
              Row(
                  modifier = Modifier.fillMaxWidth(),
                  horizontalArrangement = Arrangement.spacedBy(6.dp),
              ) {
                // chunked(5) yields [1..5] and [6..10]. Each cell has weight 1f, so the five cells
                // in a row split the width equally.
                row.forEach { value ->
                  val selected = rating == value
                  // Tapping a cell writes its value into rating. The recomposition that follows
                  // moves the accent fill and black text to that cell and updates the header and
                  // hint.
                  Box(
                      modifier =
                          Modifier.weight(1f)
                              .height(48.dp)
                              .clip(RoundedCornerShape(11.dp))
                              .background(
                                  if (selected) FilmAccent else FilmBg.copy(alpha = 0.55f)
                              )
                              .border(
                                  1.dp,
                                  if (selected) FilmAccent else Color.White.copy(alpha = 0.09f),
                                  RoundedCornerShape(11.dp),
                              )
                              .clickable { rating = value },
                      contentAlignment = Alignment.Center,
                  ) {
                    // Each cell stacks the number over its band label. Colors flip to black on the
                    // accent fill so they stay readable when selected.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                      Text(
                          value.toString(),
                          color = if (selected) Color.Black else FilmText,
                          fontSize = 15.sp,
                          fontWeight = FontWeight.Bold,
                      )
                      Text(
                          scoreLabel(value),
                          color = if (selected) Color.Black.copy(alpha = 0.65f) else FilmMuted,
                          fontSize = 7.sp,
                      )
                    }
                  }
                }
              }
            }
          }
          // Every tool appends its snippet to the end of body, wherever the cursor is. The
          // snippets are plain text markers and nothing here renders them.
          Row(
              horizontalArrangement = Arrangement.spacedBy(5.dp),
              verticalAlignment = Alignment.CenterVertically,
          ) {
            Text("ابزار متن", color = FilmMuted, fontSize = 8.sp)
            ToolButton("B") { body += "**متن پررنگ**" }
            ToolButton("I") { body += "*متن مورب*" }
            ToolButton("❝") { body += "\n> نقل\u200cقول\n" }
            ToolButton("•") { body += "\n• " }
          }
          // An edit that would push the text past 5000 characters is dropped whole, not truncated.
          // A long paste therefore leaves the previous text unchanged.
          OutlinedTextField(
              value = body,
              onValueChange = { if (it.length <= 5000) body = it },
              modifier = Modifier.fillMaxWidth().height(250.dp),
              label = { Text("نقد و بررسی شما") },
              placeholder = { Text("نظرت درباره این اثر را بنویس...") },
              supportingText = {
                Row(Modifier.fillMaxWidth(1f)) {
                  // The hint only describes the rule. Enforcement happens in canSubmit, which
                  // counts trimmed characters.
                  Text("حداقل ۱۰ کاراکتر", fontSize = 8.sp)
                  Spacer(Modifier.weight(1f))
                  // Counts raw length, including leading and trailing whitespace and any snippets
                  // added by the tools.
                  Text("${body.length}/5000", fontSize = 8.sp)
                }
              },
              keyboardOptions =
                  KeyboardOptions(
                      capitalization = KeyboardCapitalization.None,
                      imeAction = ImeAction.Default,
                  ),
          )
          // Each quick-start chip appends a newline and its own label, plus a colon, to the body.
          Text("شروع سریع", color = FilmMuted, fontSize = 8.sp)
          Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            QuickStartChip("داستان") { body += "\nداستان: " }
            QuickStartChip("بازیگری") { body += "\nبازیگری: " }
            QuickStartChip("موسیقی") { body += "\nموسیقی: " }
            QuickStartChip("پایان\u200cبندی") { body += "\nپایان\u200cبندی: " }
          }
          // The whole row is clickable and flips spoiler, while the embedded preview button below
          // handles its own click separately.
          Row(
              modifier =
                  Modifier.fillMaxWidth()
                      .clip(RoundedCornerShape(11.dp))
                      .background(FilmBg.copy(alpha = 0.45f))
                      .border(1.dp, FilmBorder, RoundedCornerShape(11.dp))
                      .clickable { spoiler = !spoiler }
                      .padding(horizontal = 11.dp, vertical = 9.dp),
              verticalAlignment = Alignment.CenterVertically,
          ) {
            // A hand-drawn checkbox, filled with the accent color and showing a check mark when
            // spoiler is true.
            Box(
                modifier =
                    Modifier.size(20.dp)
                        .clip(RoundedCornerShape(6.dp))
                        .background(if (spoiler) FilmAccent else FilmSurface2)
                        .border(
                            1.dp,
                            if (spoiler) FilmAccent else Color.White.copy(alpha = 0.15f),
                            RoundedCornerShape(6.dp),
                        ),
                contentAlignment = Alignment.Center,
            ) {
              if (spoiler) {
                Text(
                    "✓",
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
              }
            }
            // Weight 1f lets the explanation take the space between the checkbox and the preview
            // button.
            Column(Modifier.weight(1f).padding(start = 9.dp)) {
              Text(
                  "این نقد اسپویل دارد",
                  color = FilmText,
                  fontSize = 10.sp,
                  fontWeight = FontWeight.SemiBold,
              )
              Text(
                  "متن برای دیگران با هشدار و بلور نمایش داده می\u200cشود.",
                  color = FilmMuted,
                  fontSize = 8.sp,
              )
            }
            // Toggles preview only. The button's own click consumes the tap, so spoiler is not
            // flipped along with it.
            TextButton(onClick = { preview = !preview }) {
              Text(
                  if (preview) "ویرایش" else "پیش\u200cنمایش",
                  color = FilmAccent,
                  fontSize = 9.sp,
              )
            }
          }
          // Preview shows only when it is switched on and the body has non-whitespace text. With a
          // blank body the toggle still flips, but nothing appears.
          if (preview && body.isNotBlank()) {
            Column(
                modifier =
                    Modifier.fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(FilmBg.copy(alpha = 0.6f))
                        .border(1.dp, FilmAccent.copy(alpha = 0.2f), RoundedCornerShape(12.dp))
                        .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
              // The preview header repeats the score on the left and pushes the spoiler tag to the
              // far edge with a weighted spacer.
              Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    "امتیاز $rating/۱۰",
                    color = FilmAccent,
                    fontSize = 10.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.weight(1f))
                if (spoiler) {
                  Text("\u26a0\ufe0f اسپویل", color = Color(0xFFF59E0B), fontSize = 8.sp)
                }
              }
              // The body is shown verbatim, so any markers added by the tool buttons appear as
              // literal characters.
              Text(
                  body,
                  color = FilmText.copy(alpha = 0.9f),
                  fontSize = 11.sp,
                  lineHeight = 20.sp,
              )
            }
          }
          // The static notice is shown below the editor regardless of state.
          Text(
              "نکته: نقد پس از ثبت در تایم\u200cلاین سیمبا منتشر می\u200cشود. توهین، تبلیغ و اسپویل بدون هشدار توسط سیستم بررسی حذف می\u200cشود.",
              color = FilmMuted.copy(alpha = 0.75f),
              fontSize = 8.sp,
              lineHeight = 15.sp,
          )
        }
      },
      shape = RoundedCornerShape(24.dp),
      containerColor = Color(0xFF111814),
  )
}

/**
 * A tappable text chip. clip comes before background and clickable so the fill and ripple follow
 * the rounded shape, and padding comes after clickable so the padded area is part of the touch
 * target.
 */
@Composable
private fun QuickStartChip(label: String, onClick: () -> Unit) {
  Text(
      label,
      modifier =
          Modifier.clip(RoundedCornerShape(8.dp))
              .background(FilmAccent.copy(alpha = 0.1f))
              .border(1.dp, FilmAccent.copy(alpha = 0.2f), RoundedCornerShape(8.dp))
              .clickable(onClick = onClick)
              .padding(horizontal = 9.dp, vertical = 6.dp),
      color = FilmAccent,
      fontSize = 9.sp,
      fontWeight = FontWeight.SemiBold,
      textAlign = TextAlign.Center,
  )
}

/**
 * Built like QuickStartChip but without a border and with slightly stronger fill and larger bold
 * text, so it reads as a formatting control.
 */
@Composable
private fun ToolButton(label: String, onClick: () -> Unit) {
  Text(
      label,
      modifier =
          Modifier.clip(RoundedCornerShape(8.dp))
              .background(FilmAccent.copy(alpha = 0.12f))
              .clickable(onClick = onClick)
              .padding(horizontal = 10.dp, vertical = 5.dp),
      color = FilmAccent,
      fontSize = 12.sp,
      fontWeight = FontWeight.Bold,
  )
}

/**
 * Maps a score to one of five bands, two points each. else covers 9 and 10 and also any value
 * outside 1..10, so 0 would get the top band. Callers here only pass picker values 1..10.
 */
private fun scoreLabel(rating: Int): String =
    when (rating) {
      1, 2 -> "ضعیف"
      3, 4 -> "زیر متوسط"
      5, 6 -> "متوسط"
      7, 8 -> "خوب"
      else -> "عالی"
    }
/**
 * Uses the same bands as scoreLabel. Each string spells out its own range, so it must be changed
 * together with scoreLabel if the bands move.
 */
private fun scoreHint(rating: Int): String =
    when (rating) {
      1, 2 -> "۱ تا ۲: تجربه\u200cای که پیشنهاد نمی\u200cکنی"
      3, 4 -> "۳ تا ۴: نقاط قوت کم، ایرادهای جدی"
      5, 6 -> "۵ تا ۶: تماشایی اما معمولی"
      7, 8 -> "۷ تا ۸: خوب و قابل پیشنهاد"
      else -> "۹ تا ۱۰: عالی و فراموش\u200cنشدنی"
    }
