package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

/**
 * Poster tile in the poll picker. Tapping it adds or removes the poster as a "content" option,
 * subject to maxPicks.
 */
private class FilmTweetPollItem(
    private val items: List<SimbaPoster>,
    private val pollPicksDelegate: MutableState<List<SocialTweetPollOption>>,
    private val maxPicks: Int,
    private val film: FilmController,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val poster = items[index]
        // The value is read during composition, so a change to the picks redraws this tile.
        val picks = pollPicksDelegate.value
        // Whether this poster is already one of the poll's content options
        val sel = picks.any { it.id == poster.id && it.type == "content" }
        // Clipping comes before background, so the background is rounded even though it is given
        // RectangleShape. Clickable comes after clip and before padding, so the whole rounded tile
        // responds, padding included. The sel value computed in this pass is handed to the toggle.
        Column(
            Modifier
                .width(74.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(
                    if (sel) filmAccent.copy(alpha = 0.16f) else filmBg.copy(alpha = 0.5f),
                    RectangleShape,
                )
                .border(
                    1.dp,
                    if (sel) filmAccent else Color.White.copy(alpha = 0.07f),
                    RoundedCornerShape(10.dp),
                )
                .clickable { filmTweetComposerToggleContentPick(poster, sel, maxPicks, pollPicksDelegate) }
                .padding(5.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Falls back to cover only when image is null.
            val imgUi = film.image(poster.image ?: poster.cover)
            PosterImage(
                imgUi,
                poster.title,
                Modifier.fillMaxWidth().height(96.dp),
                8.dp,
                poster.title.orEmpty(),
            )
            // The title stays on one line with an ellipsis. A null title shows as empty text.
            Text(
                poster.title.orEmpty(),
                color = filmText,
                fontSize = 8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
