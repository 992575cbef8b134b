/*
 * Click action bound to one public list; invoking it asks film to open that list's screen by the
 * list's id.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

internal class DetailPublicListOpenAction(
    private val film: FilmController,
    private val list: SocialPublicList,
) : () -> Unit {
    override fun invoke() {
        film.openPublicListScreen(list.id)
    }
}
