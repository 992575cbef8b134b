/*
 * Click handler bound to one top-content item; each call forwards that item's id, kind and title
 * to the controller's detail opener.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialTopContent

internal class TopContentDetailAction(
    private val film: FilmController,
    private val item: SocialTopContent,
) : () -> Unit {
    override fun invoke() {
        film.openDetail(item.id, item.kind, item.title)
    }
}
