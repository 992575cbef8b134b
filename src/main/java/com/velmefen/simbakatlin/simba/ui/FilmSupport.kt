/*
 * Shows two dialogs driven by controller state: a support prompt that opens a chat page in the
 * browser, and a blocked-account dialog that cannot be dismissed. FilmSupport reads FilmController
 * and its social state on every recomposition, picks one address, and hands it to openSupportUrl
 * from both dialogs.
 */
package com.velmefen.simbakatlin.simba.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.DialogProperties
import com.velmefen.simbakatlin.simba.FilmController

private const val defaultSupportUrl = "https://app.example/api-user/chat.php"

// دیالوگ‌های پشتیبانی و حساب مسدود، روی همه صفحه‌ها.
@Composable
fun FilmSupport(controller: FilmController) {
    val context = LocalContext.current
    val social = controller.social
    // A null or blank address from the account falls back to defaultSupportUrl.
    val url = social.accountSupportUrl?.takeIf { it.isNotBlank() } ?: defaultSupportUrl
    // Exit only finishes the host when the context is an Activity; otherwise the button does
    // nothing. This dialog does not depend on supportOpen, so both dialogs can be composed at
    // once.
    if (social.accountBanned) FilmAccountBlockedDialog(social.accountBanReason.orEmpty(), { openSupportUrl(context, url) }, { (context as? Activity)?.finish() })
    if (controller.supportOpen) AlertDialog(
        onDismissRequest = controller::closeSupport,
        title = { Text("پشتیبانی سیمبا") },
        text = { Text("برای گفتگو با تیم پشتیبانی و پیگیری مشکل، صفحه گفتگو در مرورگر باز می‌شود.") },
        confirmButton = { TextButton({ controller.closeSupport(); openSupportUrl(context, url) }) { Text("شروع گفتگو") } },
        dismissButton = { TextButton(controller::closeSupport) { Text("بستن") } },
    )
}

// حساب مسدود: تا رفع مسدودی بسته نمی‌شود.
@Composable
fun FilmAccountBlockedDialog(reason: String, onSupport: () -> Unit, onExit: () -> Unit) {
    // The empty onDismissRequest and the disabled back and outside taps mean only accountBanned
    // turning false in the caller removes it.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        title = { Text("حساب شما مسدود شده است") },
        text = { Text(reason.ifBlank { "دسترسی این حساب به سیمبا محدود شده است. برای پیگیری با پشتیبانی در تماس باش." }) },
        confirmButton = { TextButton(onSupport) { Text("پشتیبانی") } },
        dismissButton = { TextButton(onExit) { Text("خروج") } },
    )
}

internal fun openSupportUrl(context: Context, url: String) {
    // A failure to start the view intent, such as no app handling the address, is swallowed by
    // runCatching. NEW_TASK lets a non-Activity context start it.
    runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
}
