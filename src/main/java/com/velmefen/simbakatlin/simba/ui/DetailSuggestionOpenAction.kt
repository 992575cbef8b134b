/*
 * Click action for one suggestion that opens its detail through film, passing the suggestion's id
 * and kind unchanged.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialSuggestion

internal class DetailSuggestionOpenAction(
    private val film: FilmController,
    private val suggestion: SocialSuggestion,
) : () -> Unit {
    override fun invoke() {
        film.openDetail(suggestion.id, suggestion.kind)
    }
}
