/*
 * Shows a dialog for finding and joining public parties through the film's social controller. The
 * dialog owns the search text and passes it down. The party list and its loading flag are read
 * from the social controller. A fetch with an empty query runs when the dialog first appears, and
 * again only when the search button is pressed. Tapping a row joins that party, closes the dialog
 * and then hands the joined result to the film controller to start playback.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialPartySummary
import com.velmefen.simbakatlin.simba.ui.PosterImage

@Composable
fun FilmPartyBrowseDialog(film: FilmController, onDismiss: () -> Unit) {
    // The same social controller both fetches the list and joins a party, so the rows always come
    // from the controller that will perform the join.
    val social = film.social
    val query = remember { mutableStateOf("") }

    // Keyed on the social controller, so this first empty-query fetch runs once per controller
    // instance, not on every recomposition and not while the user types.
    LaunchedEffect(social) { social.loadPublicParties("") }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { dialogChrome(onDismiss) },
        title = { partyBrowseTitle() },
        text = {
            partyBrowseContent(
                social = social,
                onDismiss = onDismiss,
                controller = film,
                query = query
            )
        },
        containerColor = filmSurface
    )
}

/**
 * The party code is the lazy-list key, so codes must be unique within one list; Compose rejects a
 * repeated key.
 */
private fun partyKey(summary: SocialPartySummary) = summary.code

// The search query is capped at 60 characters.
private fun updateQuery(query: MutableState<String>, s: String) { query.value = s.take(60) }
@Composable
private fun partyBrowseContent(
    social: FilmSocialController,
    onDismiss: () -> Unit,
    controller: FilmController,
    query: MutableState<String>
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        TextField(
            value = query.value,
            onValueChange = { updateQuery(query, it) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            label = { partySearchPlaceholder() },
            shape = RoundedCornerShape(12.dp)
        )
        // Typing only edits the text, and a fetch happens only on this press, so each keystroke
        // does not trigger a request.
        TextButton(
            onClick = { searchPublicParties(social, query) },
            modifier = Modifier.align(Alignment.End)
        ) { partySearchButtonLabel() }
        // The loading check comes first, so the empty message appears only after a fetch has
        // finished with no results, never while one is still running.
        if (social.partyListLoading) {
            Box(Modifier.fillMaxWidth().height(90.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = filmAccent, strokeWidth = 2.dp)
            }
        } else if (social.publicParties.isEmpty()) {
            Text("پخش گروهی فعالی پیدا نشد.", color = filmMuted, fontSize = 11.sp)
        } else {
            LazyColumn(
                modifier = Modifier.height(300.dp),
                verticalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                populatePartyList(
                    social = social,
                    onDismiss = onDismiss,
                    controller = controller,
                    scope = this
                )
            }
        }
    }
}

private fun populatePartyList(
    social: FilmSocialController,
    onDismiss: () -> Unit,
    controller: FilmController,
    scope: LazyListScope
) {
    // The list is read once here and given to items, so the rows and their keys come from the same
    // list.
    val publicParties = social.publicParties

    scope.items(
        items = publicParties,
        key = ::partyKey
    ) { summary ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(filmBg.copy(alpha = .45f))
                .border(1.dp, filmBorder, RoundedCornerShape(12.dp))
                .clickable {
                    // Only the code is sent; the joined party comes back through the callback. The
                    // dialog closes before playback starts with that result.
                    social.joinParty(summary.code) { joined ->
                        onDismiss()
                        controller.joinPartyPlayback(joined)
                    }
                }
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The poster takes a fifth of the row's width, and the text column takes the remaining
            // weighted space.
            PosterImage(
                summary.image,
                summary.title,
                Modifier.height(48.dp).fillMaxWidth(0.2f),
                10.dp,
                summary.title
            )
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp)
            ) {
                Text(
                    summary.title,
                    color = filmText,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A maxPeople of 0 means no limit, so only the member count is shown: 3 members
                // with limit 5 gives "3/5 نفر", while limit 0 gives the count followed by the
                // unlimited label.
                Text(
                    if (summary.maxPeople == 0) "${summary.members} نفر • بی\u200cنهایت" else "${summary.members}/${summary.maxPeople} نفر",
                    color = filmMuted,
                    fontSize = 9.sp
                )
                Text(
                    "میزبان: ${summary.hostName}",
                    color = filmMuted,
                    fontSize = 8.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // This label is plain text; the tap is handled by the clickable row around it.
            Text("ورود", color = filmAccent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/**
 * The query is already at most 60 characters because updateQuery cuts it on every edit.
 */
private fun searchPublicParties(social: FilmSocialController, query: MutableState<String>) {
    social.loadPublicParties(query.value)
}

/**
 * The dialog's confirm slot holds only this close button, and it calls the same onDismiss as a tap
 * outside the dialog.
 */
@Composable
private fun dialogChrome(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) { partyCloseButtonLabel() }
}
