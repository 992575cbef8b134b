/*
 * Draws one ranked top-content slot. The SocialTopContent at index is reshaped into a SimbaPoster
 * so the shared FilmPosterCard can show it, and a small rank badge is centered over the card. Taps
 * go through a remembered TopContentDetailAction for that item.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialTopContent
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight

internal class FilmTopContentItem(
    private val items: List<SocialTopContent>,
    private val film: FilmController,
) : @Composable ((LazyItemScope, Int) -> Unit) {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val item = items[index]
        Box(modifier = Modifier, contentAlignment = Alignment.Center) {
            // Only id, title, kind and image are carried over from the item.
            val poster =
                SimbaPoster(
                    item.id,
                    item.title,
                    item.kind,
                    image = item.image,
                )
            // Unlike the home poster row, there is no cover fallback here, so item.image goes to
            // film.image as is.
            val imageUrl = film.image(item.image)
            // Keyed on film and item, so one action is kept per item until either changes.
            FilmPosterCard(poster, imageUrl, remember(film, item) { TopContentDetailAction(film, item) }, width = 118.dp)
            // Modifier order matters: a 6dp outer margin, then the circle clip so the rectangle
            // fill shows as a round pill, then 7dp by 3dp inner padding around the text.
            Box(
                modifier =
                    Modifier
                        .align(Alignment.Center)
                        .padding(6.dp)
                        .clip(CircleShape)
                        .background(filmAccent, RectangleShape)
                        .padding(7.dp, 3.dp),
                contentAlignment = Alignment.Center,
            ) {
                // Rank is one-based, so index 0 shows #1 and index 9 shows #10.
                Text(
                    text = "#${index + 1}",
                    fontSize = 9.sp,
                    fontWeight = FontWeight.ExtraBold,
                    color = Color.Black
                )
            }
        }
    }
}
