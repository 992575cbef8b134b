/*
 * Renders one suggestion in a lazy row, where the Int argument is the item index. It copies the
 * suggestion's fields into a SimbaPoster and loads the card image through the film controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.SocialSuggestion

// Item content of the suggestion row: one poster card per suggestion.
internal class FilmDetailSuggestionItem(private val items: List<SocialSuggestion>, private val film: FilmController) {
    @Composable
    operator fun invoke(p1: LazyItemScope, p2: Int) {
                            val suggestion = items[p2]
                            val poster = SimbaPoster(
                                id = suggestion.id,
                                title = suggestion.title,
                                type = suggestion.kind,
                                year = suggestion.year,
                                image = suggestion.image,
                                cover = suggestion.cover,
                            )
                        // The card image falls back to the cover when the suggestion has no image.
                        // The click action is remembered per film and suggestion, so recomposition
                        // keeps one DetailSuggestionOpenAction until either changes.
                        FilmPosterCard(
                            poster = poster,
                            image = film.image(suggestion.image ?: suggestion.cover),
                            onClick = remember(film, suggestion) { DetailSuggestionOpenAction(film, suggestion) },
                            width = 118.dp,
                        )
                    
    }
}
