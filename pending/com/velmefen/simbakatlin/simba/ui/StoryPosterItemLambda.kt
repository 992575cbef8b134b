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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.ui.PosterImage

class StoryPosterItemLambda(
    private val items: List<Any?>,
    private val selectedState: MutableState<SimbaPoster?>,
    private val social: FilmSocialController,
    private val film: FilmController
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every item must be a SimbaPoster; any other entry throws ClassCastException.
        val poster = items[index] as SimbaPoster
        // Matches by id, not by instance, so a reloaded poster object with the same id stays
        // highlighted.
        val selected = poster.id == selectedState.value?.id
        // Remembered per poster, so the click handler is not rebuilt on every recomposition.
        val select = androidx.compose.runtime.remember(selectedState, poster, social) {
            StoryPosterSelectAction(poster, social, selectedState)
        }
        Column(
            Modifier
                .width(78.dp)
                .clickable(onClick = select),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                Modifier
                    .size(78.dp, 112.dp)
                    .clip(RoundedCornerShape(11.dp))
                    .border(
                        if (selected) 2.dp else 1.dp,
                        if (selected) filmAccent else Color.White.copy(alpha = 0.08f),
                        RoundedCornerShape(11.dp)
                    )
            ) {
                PosterImage(
                    film.image(poster.image ?: poster.cover),
                    poster.title,
                    Modifier.fillMaxSize(),
                    10.dp,
                    poster.title.orEmpty()
                )
            }
            // Clipped to one line with an ellipsis to fit the 78dp column.
            Text(
                poster.title.orEmpty(),
                color = if (selected) filmAccent else filmText,
                fontSize = 9.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
