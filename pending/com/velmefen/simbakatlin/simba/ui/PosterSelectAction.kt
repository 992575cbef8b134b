/*
 * Click action that stores one poster as the current choice, marks the choice as made by the user,
 * and then hands the poster to the social controller.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.data.SimbaPoster
import com.velmefen.simbakatlin.simba.social.FilmSocialController

private class PosterSelectAction(
    private val poster: SimbaPoster,
    private val social: FilmSocialController,
    private val selected: MutableState<SimbaPoster?>,
    private val userPickedPoster: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        selected.value = poster
        userPickedPoster.value = true
        social.selectTweetPoster(poster)
    }
}
