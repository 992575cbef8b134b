/*
 * Emits one card per public list into a lazy list and draws that card. PublicListsRow binds both
 * of the card's actions to film controller navigation, so HomePublicListCard itself does no
 * navigation.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.SocialPublicList

internal fun LazyListScope.PublicListsRow(
    film: FilmController,
    publicLists: List<SocialPublicList>
) {
    // Keys on the list id, which must be unique. Every card's footer opens the same all-lists
    // screen, whichever list it sits under.
    items(
        items = publicLists,
        key = { item -> item.id }
    ) { publicList ->
        HomePublicListCard(
            publicList = publicList,
            onAction = { film.openPublicListsScreen() },
            onDetailAction = { film.openPublicListScreen(publicList.id) }
        )
    }
}

// Home's card of one public list: the card opens the list, the line under it all public lists.
@Composable
internal fun HomePublicListCard(publicList: SocialPublicList, onAction: () -> Unit, onDetailAction: () -> Unit) {
    // Clip comes before background so the surface colour follows the 14dp rounded corners.
    Column(Modifier.width(150.dp).clip(RoundedCornerShape(14.dp)).background(FilmSurface)) {
        // The inner column groups cover, name and summary under one tap target, separate from the
        // footer's.
        Column(Modifier.clickable(onClick = onDetailAction)) {
            PosterImage(publicList.cover, publicList.name, Modifier.fillMaxWidth().height(90.dp), 0.dp, publicList.name)
            Text(publicList.name, Modifier.padding(horizontal = 8.dp, vertical = 4.dp), color = FilmText, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The summary joins the item count and the owner's name, cut to one line with an
            // ellipsis.
            Text("${publicList.itemCount} عنوان • ${publicList.owner.name}", Modifier.padding(horizontal = 8.dp), color = FilmMuted, fontSize = 9.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        // clickable precedes padding, so the 8dp padding is part of the tap area.
        Text("همه لیست‌ها", Modifier.fillMaxWidth().clickable(onClick = onAction).padding(8.dp), color = FilmAccent, fontSize = 10.sp)
    }
}
