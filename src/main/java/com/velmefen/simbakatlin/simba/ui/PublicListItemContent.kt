package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

internal fun LazyListScope.PublicListsRow(
    film: FilmController,
    publicLists: List<SocialPublicList>
) {
    // Ids become Compose lazy-list keys. They must be unique within publicLists or composition
    // throws, and they keep each card's state across reorders.
    items(
        items = publicLists,
        key = { item -> item.id }
    ) { publicList ->
        HomePublicListCard(
            publicList = publicList,
            onAction = { film.publicListAction(publicList) },
            onDetailAction = { film.publicListDetailAction(publicList) }
        )
    }
}
