/*
 * Builds the bottom sheet for writing a tweet or a reply, with an optional poll of films, series
 * or actors. FilmTweetComposerSheet keeps the draft in remembered state and shows search results
 * from FilmController's picker lists, which its search fields refresh through pickerSearchContent
 * and pickerSearchActors. PollEditor edits poll states owned by the sheet, and the internal pick
 * helpers at the end update that state for the item composables. Sending goes through
 * FilmSocialController.createTweet, whose callback clears the text on success.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

/**
 * Upper bound on chosen poll options, passed to every option item in PollEditor.
 */
private const val MaxPollPicks = 5

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FilmTweetComposerSheet(film: FilmController) {
    val social = film.social
    // Returning early drops the remembered state below from composition, so each reopening starts
    // with an empty draft and the poster current at that moment.
    if (!social.tweetComposerOpen) return
    val parent = social.tweetComposerParent
    val text = remember { mutableStateOf("") }
    val query = remember { mutableStateOf("") }
    // Seeded once when the sheet opens; later changes to tweetComposerPoster do not reset it while
    // the sheet stays open.
    val selected = remember { mutableStateOf(social.tweetComposerPoster) }
    val userPickedPoster = remember { mutableStateOf(false) }
    val pollOn = remember { mutableStateOf(false) }
    val pollQuestion = remember { mutableStateOf("") }
    val pollActors = remember { mutableStateOf(false) }
    val pollPicks = remember { mutableStateOf(emptyList<SocialTweetPollOption>()) }
    // The opening poster comes first, then search results or, while there are none, the home hero
    // posters. distinctBy keeps the first of each id, e.g. opening poster 7 and results 7, 9 give
    // 7, 9. All posters without an id collapse to one.
    val posters = (listOfNotNull(social.tweetComposerPoster) + film.pickerPosters.ifEmpty { film.homeHeroPosters }).distinctBy { it.id }
    ModalBottomSheet(
        onDismissRequest = { social.closeTweetComposer() },
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = filmSurface
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(9.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    if (parent != null) "پاسخ به ${parent.user.name}" else "توییت جدید",
                    Modifier.weight(1f),
                    color = filmText,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                IconButton(onClick = { social.closeTweetComposer() }) { closeIcon()() }
            }
            // Replies have no poster picker, but the poster in selected is still sent with the
            // reply.
            if (parent == null) {
                OutlinedTextField(
                    query.value,
                    { query.value = it; film.pickerSearchContent(it) },
                    Modifier.fillMaxWidth(),
                    label = { Text("جستجوی فیلم و سریال", fontSize = 10.sp) },
                    singleLine = true
                )
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Falls back to the index for a null id, which distinctBy has already limited
                    // to one poster.
                    items(posters.size, key = { "poster-" + (posters[it].id ?: it) }) {
                        FilmTweetPosterItem(posters, selected, userPickedPoster, social, film).invoke(this, it)
                    }
                }
            }
            OutlinedTextField(
                text.value,
                { text.value = it.take(500) },
                Modifier.fillMaxWidth(),
                label = { Text("متن توییت", fontSize = 10.sp) },
                minLines = 3
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("نظرسنجی", Modifier.weight(1f), color = filmText, fontSize = 12.sp)
                Switch(pollOn.value, { pollOn.value = it })
            }
            // The question, type and options live in the sheet, so they survive switching the poll
            // off and on; only the option search text inside PollEditor starts empty again.
            if (pollOn.value) PollEditor(film, pollQuestion, pollActors, pollPicks)
            social.tweetError?.let { Text(it, color = filmRed, fontSize = 10.sp) }
            Button(
                onClick = {
                    val poll = pollOn.value
                    social.createTweet(
                        selected.value,
                        text.value,
                        if (poll) pollQuestion.value else "",
                        if (poll) pollPicks.value else emptyList()
                    ) { ok -> if (ok) text.value = "" }
                },
                enabled = !social.tweetSending,
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = filmAccent)
            ) { Text(if (parent != null) "ارسال پاسخ" else "انتشار توییت", fontWeight = FontWeight.Bold) }
        }
    }
}

/**
 * Edits the poll held in the caller's states. The type chips only choose which picker the option
 * search queries and which results row shows; chosen options of both kinds stay together in picks.
 */
@Composable
private fun PollEditor(
    film: FilmController,
    question: MutableState<String>,
    actors: MutableState<Boolean>,
    picks: MutableState<List<SocialTweetPollOption>>
) {
    val query = remember { mutableStateOf("") }
    // Question capped at 200 characters, cut the same way as the tweet text.
    OutlinedTextField(question.value, { question.value = it.take(200) }, Modifier.fillMaxWidth(), label = pollTextLabel(), singleLine = true)
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        FilmChip("فیلم و سریال", selected = !actors.value, onClick = { actors.value = false })
        FilmChip("بازیگر", selected = actors.value, onClick = { actors.value = true })
    }
    OutlinedTextField(
        query.value,
        {
            query.value = it
            // Switching chips does not rerun the search, so the other row shows whatever its last
            // search left.
            if (actors.value) film.pickerSearchActors(it) else film.pickerSearchContent(it)
        },
        Modifier.fillMaxWidth(),
        label = { Text(if (actors.value) "جستجوی بازیگر" else "جستجوی گزینه", fontSize = 10.sp) },
        singleLine = true
    )
    Text("گزینه\u200cها (۲ تا ۵)", color = filmMuted, fontSize = 9.sp)
    LazyRow(horizontalArrangement = Arrangement.spacedBy(7.dp)) {
        if (actors.value) {
            // Duplicate starIds are dropped before keying, as LazyRow keys must be unique.
            val list = film.pickerActors.distinctBy { it.starId }
            items(
                list.size,
                key = FilmTweetActorItemsKey({ "actor-" + (it as SimbaActor).starId }, list),
                contentType = FilmTweetActorItemsContentType(FilmTweetActorItemsNoKey, list)
            ) { FilmTweetActorItem(list, picks, MaxPollPicks, film).invoke(this, it) }
        } else {
            val list = film.pickerPosters.distinctBy { it.id }
            items(
                list.size,
                key = FilmTweetPollItemsKey({ "content-" + (it as SimbaPoster).id }, list),
                contentType = FilmTweetPollItemsContentType(FilmTweetPollItemsNoKey, list)
            ) { FilmTweetPollItem(list, picks, MaxPollPicks, film).invoke(this, it) }
        }
    }
    val chosen = picks.value
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        // Keyed by type and id, so an actor and a title that share an id stay separate.
        items(
            chosen.size,
            key = FilmTweetComposerSheetItemsKey({ (it as SocialTweetPollOption).type + "-" + it.id }, chosen),
            contentType = FilmTweetComposerSheetItemsContentType(FilmTweetComposerSheetItemsNullKey, chosen)
        ) { FilmTweetComposerSheetItemsPollOption(chosen, picks).invoke(this, it) }
    }
}

/**
 * Sets the sheet's selection and tells the social controller, so both hold the same poster.
 */
internal fun filmTweetComposerPick(
    poster: SimbaPoster,
    social: FilmSocialController,
    selected: MutableState<SimbaPoster?>,
    userPickedPoster: MutableState<Boolean>
) {
    selected.value = poster
    userPickedPoster.value = true
    social.selectTweetPoster(poster)
}

/**
 * Both toggle helpers forward to their pick action with the shared picks state and the limit.
 */
internal fun filmTweetComposerToggleContentPick(
    poster: SimbaPoster,
    picked: Boolean,
    maxPicks: Int,
    picks: MutableState<List<SocialTweetPollOption>>
) = PosterPollPickAction(poster, picked, maxPicks, picks).invoke()

internal fun filmTweetComposerToggleActorPick(
    actor: SimbaActor,
    picked: Boolean,
    maxPicks: Int,
    picks: MutableState<List<SocialTweetPollOption>>
) = ActorPollPickAction(actor, picked, maxPicks, picks).invoke()
