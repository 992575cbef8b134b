package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController

/** Poster tile in the composer's poster row; the selected poster gets an accent border. */
private class FilmTweetPosterItem(
    private val items: List<SimbaPoster>,
    private val selectedDelegate: MutableState<SimbaPoster?>,
    private val userPickedPosterDelegate: MutableState<Boolean>,
    private val social: FilmSocialController,
    private val film: FilmController,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    /**
     * Renders one tile of the poster row. The selection is read from shared state, so every tile
     * redraws when the pick changes.
     */
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must fall inside items, or the lookup throws. The lazy list's count has to
        // come from this same list.
        val poster = items[index]
        // Tiles are matched by id, not by instance, so a reloaded copy of the chosen poster still
        // shows as selected. When nothing is picked (null), no tile is selected.
        val selected = selectedDelegate.value?.id == poster.id
        Column(
            Modifier
                .width(72.dp)
                .clickable { filmTweetComposerPick(poster, social, selectedDelegate, userPickedPosterDelegate) },
            verticalArrangement = Arrangement.spacedBy(3.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The clip and the border use the same rounded shape, so the border follows the
            // corners. The size is fixed, so the thicker selected border never moves the layout.
            Box(
                Modifier
                    .size(72.dp, 102.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .border(
                        if (selected) 2.dp else 1.dp,
                        if (selected) filmAccent else Color.White.copy(alpha = 0.08f),
                        RoundedCornerShape(10.dp),
                    ),
            ) {
                // Uses image when it is present and falls back to cover only when image is null.
                val imgUi = film.image(poster.image ?: poster.cover)
                PosterImage(imgUi, poster.title, Modifier.fillMaxSize(), 9.dp, poster.title.orEmpty())
            }
            Text(
                poster.title.orEmpty(),
                color = if (selected) filmAccent else filmText,
                fontSize = 8.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
