/*
 * A click callback for a poster that first stores the poster in the shared selected state, which
 * the cells read for their highlight, and then passes the poster to selectStoryPoster.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController

internal class StoryPosterSelectAction(
    private val poster: SimbaPoster,
    private val social: FilmSocialController,
    private val selectedState: MutableState<SimbaPoster?>
) : () -> Unit {
    override fun invoke() {
        selectedState.value = poster
        social.selectStoryPoster(poster)
    }
}
