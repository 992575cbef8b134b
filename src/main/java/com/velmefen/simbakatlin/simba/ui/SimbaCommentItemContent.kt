/*
 * Draws the comment at a given list index as a padded SimbaCommentCard, with no callbacks.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmefen.simbakatlin.simba.data.SimbaComment

class SimbaCommentItemContent(
  private val items: List<SimbaComment>,
) {
  @Composable
  fun invoke(scope: LazyItemScope, idx: Int) {
    // This throws if idx is outside the list, so the item count given to the lazy list must match
    // it.
    val comment = items[idx]
    SimbaCommentCard(comment, modifier = Modifier.padding(horizontal = 14.dp))
  }
}
