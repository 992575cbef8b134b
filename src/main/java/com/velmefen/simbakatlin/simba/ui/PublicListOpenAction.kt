/*
 * Click handler that opens the public list screen, using only the list's id.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

internal class PublicListOpenAction(
    private val film: FilmController, private val list: SocialPublicList
) : () -> Unit {
    override fun invoke() { film.openPublicListScreen(list.id) }
}
