/*
 * Click handler that opens detail for a social countdown, passing its content id, kind and title
 * straight to the controller.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialCountdown

internal class FilmCountdownDetailAction(
    private val film: FilmController, private val countdown: SocialCountdown
) : () -> Unit {
    override fun invoke() { film.openDetail(countdown.contentId, countdown.kind, countdown.title) }
}
