/*
 * Click handler that passes a public list's id and its current following flag to the social follow
 * call.
 */
package com.velmefen.simbakatlin.simba.ui

import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

internal class PublicListFollowAction(
    private val film: FilmController, private val list: SocialPublicList
) : () -> Unit {
    override fun invoke() { film.social.followPublicList(list.id, list.isFollowing) }
}
