/*
 * Draws the source at a given list index as a chip, making the chips single-select through shared
 * state.
 */
package com.velmefen.simbakatlin.simba.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.data.SimbaSource

class ExternalSheetItemContent(
  private val items: List<SimbaSource>,
  private val selected: MutableState<SimbaSource?>,
) {
  @Composable
  fun invoke(scope: LazyItemScope, idx: Int) {
    val source = items[idx]
    // Selection compares ids, while a click stores the whole source object.
    FilmChip(label = source.getLabel(), selected = selected.value?.id == source.id, onClick = { selected.value = source })
  }
}
