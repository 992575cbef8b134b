/*
 * Renders the live-channel screen from state held in a FilmController: a top bar whose back action
 * calls film.back(), followed by exactly one body. The body is a loading message, an error with
 * retry, an empty notice, or a scrollable channel list. Which body appears depends on
 * film.liveLoading, film.liveError and film.liveChannels, checked in that order. Tapping a channel
 * row, or its play button, passes that channel to film.playLive. The list's scroll position comes
 * from film.liveListState, which the controller holds, so it is not created inside this
 * composable.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaChannel
import com.velmefen.simbakatlin.simba.ui.PosterImage as FilmImage

@Composable
fun FilmLiveScreen(film: FilmController) {
    // Retry reloads the live list through film.loadLive(). It is built once here, so the error
    // branch only passes it along.
    val onRetry: Function0<Unit> = { film.loadLive() }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(filmBg),
    ) {
        val onBack: Function0<Unit> = { film.back() }
        FilmTopBar(
            "پخش زنده",
            "شبکه\u200cها و کانال\u200cها",
            onBack,
        )
        // The first matching branch wins. For example, if liveLoading is true while liveError is
        // still set from an earlier attempt, only the loading message is shown.
        when {
            film.liveLoading -> {
                FilmLoading("در حال دریافت کانال\u200cها...")
            }

            film.liveError != null -> {
                // The !! is needed because liveError is read again here as a separate property
                // access. The null check in the branch condition does not carry over to this read.
                val it: kotlin.String = film.liveError!!
                FilmError(
                    it,
                    onRetry,
                )
            }

            // This branch is reached only when loading has finished with no error. A successful
            // load that returns zero channels therefore shows a notice instead of a blank list.
            film.liveChannels.isEmpty() -> {
                FilmEmpty(
                    "کانال زنده\u200cای موجود نیست",
                    "در حال حاضر کانال زنده\u200cای در سرور ثبت نشده است.",
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = film.liveListState,
                    contentPadding = PaddingValues(
                        start = 14.dp,
                        top = 10.dp,
                        end = 14.dp,
                        bottom = 10.dp,
                    ),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each item key is the channel id with a "live-" prefix. LazyColumn requires
                    // keys to be unique, so two channels sharing an id would make it throw.
                    items(
                        items = film.liveChannels,
                        key = { channel: SimbaChannel -> "live-${channel.id}" },
                    ) { channel: SimbaChannel ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(14.dp))
                                .background(filmSurface)
                                .clickable(
                                    onClick = {
                                        film.playLive(channel)
                                    },
                                )
                                .padding(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The arguments are positional and follow PosterImage's parameter
                            // order. The title is passed once as it is, possibly null, and once
                            // with an empty-string fallback.
                            FilmImage(
                                film.image(channel.image),
                                channel.title,
                                Modifier.width(96.dp).height(60.dp),
                                9.dp,
                                channel.title ?: "",
                            )
                            // weight(1f) gives the text column whatever width is left between the
                            // fixed 96dp image and the play button. A long title is then cut with
                            // an ellipsis and cannot push the button out of the row.
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(3.dp),
                            ) {
                                Text(
                                    channel.title.orEmpty(),
                                    color = filmText,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis,
                                )
                                // The default live label is shown when the description is null,
                                // empty or only whitespace.
                                Text(
                                    channel.description.orEmpty().ifBlank { "پخش زنده" },
                                    color = filmMuted,
                                    fontSize = 9.sp,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                            // The button calls the same playLive as the row's own click. Because
                            // its icon has a null contentDescription, the button has no spoken
                            // label.
                            IconButton(
                                onClick = {
                                    film.playLive(channel)
                                },
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.PlayArrow,
                                    contentDescription = null,
                                    tint = filmAccent,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
