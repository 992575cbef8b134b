/*
 * Shows a dialog where the user picks the app accent color from a fixed list of thirty named
 * colors, laid out as a five-column grid of round swatches. FilmThemePickerDialog fills an
 * AlertDialog from the helpers below: a title lambda, a close button and the swatch grid. Each
 * swatch marks itself selected when its color equals AccentState.currentAccent(). Tapping a swatch
 * writes the color to controller.accentColor and then calls onDismiss, so a pick also closes the
 * dialog.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import app.theme.ThemeStates as AccentState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.text.font.FontWeight

/**
 * Calling this only builds the title lambda and draws nothing, so the caller must invoke the
 * result, as FilmThemePickerDialog does with themePickerContent()().
 */
@Composable
fun themePickerContent(): @Composable () -> Unit = {
    Column(verticalArrangement = Arrangement.spacedBy(3.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("تغییر تم", fontSize = 17.sp, fontWeight = FontWeight.ExtraBold, color = filmText)
        Text("رنگ اصلی برنامه را انتخاب کن", fontSize = 10.sp, color = filmMuted)
    }
}

/**
 * The RowScope receiver lets the returned lambda be passed straight in as TextButton's content.
 */
@Composable
fun themePickerButtonContent(): @Composable RowScope.() -> Unit = {
    Text("بستن", fontWeight = FontWeight.Bold, color = filmAccent)
}

/**
 * List order is grid order, read left to right: thirty entries in five columns make six rows.
 * Names are the grid's item keys, so they must stay unique. The colors are all distinct, so at
 * most one swatch matches the current accent. If the current accent is not in this list, no swatch
 * is marked.
 */
val AppAccentOptions: List<AppAccent> = listOf(
  AppAccent("سبز سیمبا", Color(0xFF22C55E)),
  AppAccent("کهربایی", Color(0xFFF59E0B)),
  AppAccent("زیتونی", Color(0xFF84CC16)),
  AppAccent("ارغوانی", Color(0xFFA855F7)),
  AppAccent("بنفش", Color(0xFF8B5CF6)),
  AppAccent("آبی", Color(0xFF3B82F6)),
  AppAccent("فیروزه\u200cای", Color(0xFF06B6D4)),
  AppAccent("یشمی", Color(0xFF14B8A6)),
  AppAccent("مرجانی", Color(0xFFF97316)),
  AppAccent("گلبهی", Color(0xFFEC4899)),
  AppAccent("قرمز", Color(0xFFEF4444)),
  AppAccent("صورتی", Color(0xFFF472B6)),
  AppAccent("لیمویی", Color(0xFFA3E635)),
  AppAccent("طلایی", Color(0xFFEAB308)),
  AppAccent("مسی", Color(0xFFD97706)),
  AppAccent("نقره\u200cای", Color(0xFF94A3B8)),
  AppAccent("آبی روشن", Color(0xFF38BDF8)),
  AppAccent("نیلی", Color(0xFF6366F1)),
  AppAccent("شرابی", Color(0xFFBE123C)),
  AppAccent("اناری", Color(0xFFDC2626)),
  AppAccent("نعنایی", Color(0xFF34D399)),
  AppAccent("زمردی", Color(0xFF10B981)),
  AppAccent("خاکستری", Color(0xFF64748B)),
  AppAccent("بژ", Color(0xFFD6C7A1)),
  AppAccent("کرم", Color(0xFFF5E6C8)),
  AppAccent("نارنجی", Color(0xFFFB923C)),
  AppAccent("آبی نفتی", Color(0xFF0EA5E9)),
  AppAccent("بنفش روشن", Color(0xFFC084FC)),
  AppAccent("سبز دریایی", Color(0xFF2DD4BF)),
  AppAccent("صورتی روشن", Color(0xFFF9A8D4)),
)

@Composable
fun FilmThemePickerDialog(film: FilmController, onDismiss: () -> Unit) {
  // Closing can happen three ways: tapping outside, the close button, or picking a color. All
  // three end in the same onDismiss, which is why the grid receives it too.
  AlertDialog(
    title={ themePickerContent()() },
    confirmButton={ FilmThemePickerDialogBody(onDismiss) },
    text={ ThemeOptionsGrid(film, onDismiss) },
    onDismissRequest=onDismiss,
    shape=RoundedCornerShape(22.dp),
    containerColor=filmSurface,
  )
}

@Composable
private fun FilmThemePickerDialogBody(onDismiss: () -> Unit) {
  // themePickerButtonContent() is passed uninvoked because TextButton calls the RowScope lambda
  // itself.
  TextButton(onClick=onDismiss, content=themePickerButtonContent())
}

@Composable
private fun ThemeOptionsGrid(controller: FilmController, onDismiss: () -> Unit) {
  // The grid height is fixed at 400 dp, and rows that do not fit scroll inside the grid. Keys come
  // from each accent's name, so a swatch keeps its item identity if the list is reordered.
  LazyVerticalGrid(
    columns=GridCells.Fixed(5),
    modifier=Modifier.fillMaxWidth().height(400.dp),
    contentPadding=PaddingValues(vertical=6.dp),
    verticalArrangement=Arrangement.spacedBy(10.dp),
    horizontalArrangement=Arrangement.spacedBy(7.dp),
    content={
      items(AppAccentOptions, key={ it.name }) { accent ->
        AccentItem(accent, controller, onDismiss)
      }
    },
  )
}

/**
 * The click assigns controller.accentColor before calling onDismiss, so the new color is stored
 * before the dialog is removed.
 */
@Composable
private fun AccentItem(accent: AppAccent, controller: FilmController, onDismiss: () -> Unit) {
  // The swatch matching the accent currently in use is shown as selected
  val selected=AccentState.currentAccent() == accent.color
  // The modifier order matters: clip comes before clickable, so the touch ripple stays inside the
  // 11 dp rounded corners. Padding comes after clickable, so the 3 dp margin is still part of the
  // tap target. A selected swatch gets a 2.5 dp solid white ring; an unselected one gets a 1 dp
  // ring at 18% opacity.
  Column(
    modifier=Modifier.clip(RoundedCornerShape(11.dp)).clickable(
    onClick={
      controller.accentColor=accent.color
      onDismiss()
    },
  ).padding(
    vertical=3.dp,
  ),
    verticalArrangement=Arrangement.spacedBy(4.dp),
    horizontalAlignment=Alignment.CenterHorizontally,
    content={
      Row(
        modifier=Modifier.size(38.dp).clip(CircleShape).background(
    accent.color,
  ).border(
    if(selected) 2.5.dp else 1.dp,
    if(selected) Color.White else Color.White.copy(alpha=0.18f),
    CircleShape,
  ),
        horizontalArrangement=Arrangement.Center,
        verticalAlignment=Alignment.CenterVertically,
        content={
          if(selected) {
            // A black check mark appears only on the selected swatch. The label below it also
            // switches to bold and the brighter text color.
            Icon(
    imageVector=Icons.Filled.Check,
    contentDescription=null,
    modifier=Modifier.size(19.dp),
    tint=Color.Black,
  )
          }
        },
      )
      Text(
    text=accent.name,
    color=if(selected) filmText else filmMuted,
    fontSize=7.sp,
    fontWeight=if(selected) FontWeight.Bold else FontWeight.Normal,
    textAlign=TextAlign.Center,
    overflow=TextOverflow.Ellipsis,
    maxLines=1,
  )
    },
  )
}
