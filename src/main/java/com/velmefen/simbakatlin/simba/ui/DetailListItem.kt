/*
 * Renders one public-list entry of a lazy list from its index, handing the card a remembered
 * action that opens that list's screen.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

class DetailListItem(
    private val items: List<SocialPublicList>,
    private val film: FilmController,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be below items.size, or the list lookup throws.
        val list = items[index]
        // Keying remember on film and list gives a fresh open action only when either one changes.
        DetailListCard(film, list, remember(film, list) { DetailPublicListOpenAction(film, list) })
    }
}
