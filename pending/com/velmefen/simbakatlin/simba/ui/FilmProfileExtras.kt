package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver isn't used in the body, but it limits callers to Row content such as a
 * button's label.
 */
@Composable
private fun RowScope.saveButton() {
    Text("ذخیره", color = filmAccent, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.profileButton() {
    Text("پروفایل", color = filmAccent, fontSize = 9.sp)
}

/**
 * With no receiver, this label can be placed in any composable scope.
 */
@Composable
private fun cityLabel() {
    Text("شهر")
}

@Composable
private fun RowScope.closeButton() {
    Text("بستن", color = filmAccent)
}

@Composable
private fun ratingLabel() {
    Text("رتبه‌بندی تماشا", color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.closeDialogButton() {
    Text("بستن", color = filmAccent)
}

@Composable
private fun editProfileLabel() {
    Text("ویرایش پروفایل", color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun displayNameLabel() {
    Text("نام نمایشی")
}

@Composable
private fun RowScope.cancelButton() {
    Text("انصراف", color = filmMuted)
}

@Composable
private fun solarCalendarLabel() {
    Text("تقویم شمسی", color = filmText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}

@Composable
private fun RowScope.closeMutedButton() {
    Text("بستن", color = filmMuted)
}

@Composable
private fun RowScope.confirmButton() {
    Text("تأیید", color = filmAccent, fontWeight = FontWeight.Bold)
}

/**
 * The only public function here. Its RowScope receiver means it can be called only inside a Row or
 * another RowScope, such as a Material3 button's content slot.
 */
@Composable
fun RowScope.backToListButton() {
    Text("بازگشت به لیست‌ها", color = filmAccent, fontSize = 10.sp)
}
