package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import com.velmefen.simbakatlin.simba.data.SimbaActor
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption

/**
 * Actor tile in the poll picker. Tapping it adds or removes the actor as an "actor" option, capped
 * by maxPicks.
 */
private class FilmTweetActorItem(
    private val items: List<SimbaActor>,
    private val pollPicksDelegate: MutableState<List<SocialTweetPollOption>>,
    private val maxPicks: Int,
    private val film: FilmController,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val actor = items[index]
        val picks = pollPicksDelegate.value
        // Whether this actor is already one of the poll's actor options
        val sel = picks.any { it.id == actor.starId && it.type == "actor" }
        // The order is clip, then background, then border, then clickable, then padding. This
        // keeps the fill, the border and the touch area rounded, and the padding touchable.
        Column(
            Modifier
                .width(82.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(
                    if (sel) filmAccent.copy(alpha = 0.16f) else filmBg.copy(alpha = 0.5f),
                    RectangleShape,
                )
                .border(
                    1.dp,
                    if (sel) filmAccent else Color.White.copy(alpha = 0.07f),
                    RoundedCornerShape(12.dp),
                )
                .clickable { filmTweetComposerToggleActorPick(actor, sel, maxPicks, pollPicksDelegate) }
                .padding(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            val imgUi = film.image(actor.img)
            // A null starName becomes empty text for the label.
            PosterImage(imgUi, actor.starName, Modifier.size(62.dp), 31.dp, actor.starName.orEmpty())
            Text(
                actor.starName.orEmpty(),
                color = filmText,
                fontSize = 8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
