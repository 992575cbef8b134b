/*
 * Shows the dialog for creating or joining a shared watching session, rendered only while
 * social.partyDialogOpen is true. Tab choice, access mode, size, typed code and the browse flag
 * are local remembered state. The created party, busy flag, subtitle and error are read from
 * film.social. One confirm button changes its action and label with that state: join by code,
 * start playback of the created party, or create it. Two private helpers pass the party code to
 * the system clipboard and the Android share sheet.
 */
package com.velmefen.simbakatlin.simba.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialWatchParty

/**
 * This label is passed uninvoked as OutlinedTextField's label lambda.
 */
@Composable
fun inviteCodeLabel(): @Composable () -> Unit = {
    Text("کد دعوت", fontSize = 10.sp)
}

// Create tab: invite-only or public, two people or no limit (0); the created code can be copied or
// shared, then the host starts playback. Join tab: an invite code, or the public party list.
@Composable
fun FilmWatchPartyDialog(film: FilmController) {
    val social = film.social
    // The early return happens before any remember call. Closing the dialog therefore drops the
    // local state, and each reopening starts on the create tab with invite access, two people and
    // an empty code.
    if (!social.partyDialogOpen) return
    val context = LocalContext.current
    var joinTab by remember { mutableStateOf(false) }
    // Holds "invite" or "public", passed as-is to createParty.
    var access by remember { mutableStateOf("invite") }
    var maxPeople by remember { mutableIntStateOf(2) }
    var code by remember { mutableStateOf("") }
    var browseOpen by remember { mutableStateOf(false) }
    // Once createParty produces a party, the create tab shows its code, and the confirm button
    // switches to starting playback.
    val party = social.createdParty
    // The public-party browser is composed alongside the main dialog, and its close callback only
    // clears browseOpen.
    if (browseOpen) FilmPartyBrowseDialog(film) { browseOpen = false }
    // Dismissing by tapping outside closes the dialog through social, the same call the close
    // button makes.
    AlertDialog(
        onDismissRequest = social::closePartyDialog,
        containerColor = filmSurface,
        title = { Text("تماشای گروهی", color = filmText, fontSize = 16.sp, fontWeight = FontWeight.ExtraBold) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(9.dp)) {
                Text(social.partyDialogTitle, color = filmMuted, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    FilmChip("ساخت پخش", !joinTab) { joinTab = false }
                    FilmChip("ورود با کد", joinTab) { joinTab = true }
                }
                when {
                    joinTab -> {
                        // Input is normalized on every change. For example, a pasted "
                        // ab12cd34ef56gh " becomes "AB12CD34EF56": trimmed, uppercased and cut to
                        // 12 characters.
                        OutlinedTextField(code, { code = it.trim().uppercase().take(12) }, Modifier.fillMaxWidth(), label = inviteCodeLabel(), singleLine = true)
                        TextButton({ browseOpen = true }) { Text("پخش‌های گروهی عمومی", color = filmAccent, fontSize = 11.sp) }
                    }
                    // Shows the created party's code with copy and share buttons.
                    party != null -> {
                        Text("کد پخش: ${party.code}", color = filmAccent, fontSize = 18.sp, fontWeight = FontWeight.ExtraBold)
                        Row {
                            TextButton({ copyPartyCode(context, party) }) { Text("کپی کد", color = filmText) }
                            TextButton({ shareParty(context, party) }) { Text("اشتراک\u200cگذاری", color = filmText) }
                        }
                    }
                    else -> {
                        // These chips exist only before a party has been created; after that the
                        // choices cannot be changed in this dialog.
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            FilmChip("با کد دعوت", access == "invite") { access = "invite" }
                            FilmChip("عمومی", access == "public") { access = "public" }
                        }
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            FilmChip("دو نفره", maxPeople == 2) { maxPeople = 2 }
                            FilmChip("بدون محدودیت", maxPeople == 0) { maxPeople = 0 }
                        }
                    }
                }
                // The error from social is shown below whichever tab is active.
                social.partyDialogError?.let { Text(it, color = filmRed, fontSize = 10.sp) }
            }
        },
        confirmButton = {
            TextButton(
                onClick = {
                    when {
                        // On the join tab the button is enabled only for a non-blank code, and on
                        // every tab it is disabled while partyDialogBusy is set. The callback
                        // closes the dialog and then starts playback with the value that joinParty
                        // passes it.
                        joinTab -> social.joinParty(code) { social.closePartyDialog(); film.joinPartyPlayback(it) }
                        // The dialog is closed before playback of the created party starts.
                        party != null -> { social.closePartyDialog(); film.startPartyPlayback(party) }
                        else -> social.createParty(access, maxPeople)
                    }
                },
                enabled = !social.partyDialogBusy && (!joinTab || code.isNotBlank()),
            ) {
                // The join tab is checked first, so the busy label only ever appears on the create
                // tab before a party exists.
                Text(
                    when {
                        joinTab -> "ورود"
                        party != null -> "شروع پخش"
                        social.partyDialogBusy -> "در حال ساخت..."
                        else -> "ساخت"
                    },
                    color = filmAccent, fontWeight = FontWeight.Bold,
                )
            }
        },
        dismissButton = { TextButton(social::closePartyDialog) { Text("بستن", color = filmMuted) } },
    )
}

/**
 * If no clipboard service is returned, the safe call skips the copy silently. The clip label is
 * "party".
 */
private fun copyPartyCode(context: Context, party: SocialWatchParty) {
    context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText("party", party.code))
}

/**
 * Sends the party title and code as plain text through a chooser. FLAG_ACTIVITY_NEW_TASK lets
 * startActivity work when the context is not an Activity.
 */
private fun shareParty(context: Context, party: SocialWatchParty) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, "بیا با هم «${party.title}» را ببینیم. کد پخش گروهی: ${party.code}")
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
