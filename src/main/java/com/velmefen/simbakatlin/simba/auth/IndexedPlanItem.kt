/*
 * Renders one lazy-list row: the index picks a SimbaPackage from items, and PlanCard is told
 * whether its id equals the shared selected id and whether it is the first row.
 */
package com.velmefen.simbakatlin.simba.auth

import com.velmefen.simbakatlin.simba.data.SimbaPackage
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

class IndexedPlanItem(
    private val items: List<Any?>,
    private val selectedId: MutableState<String?>,
) {
    @Composable
    operator fun invoke(receiver: LazyItemScope, index: Int) {
        val sp = items[index] as SimbaPackage
        val selected = sp.id == selectedId.value
        val first = index == 0
        PlanCard(
            sp,
            selected,
            first,
            remember(sp) {
                {
                    // Remembered per package, this click handler writes the package id into the
                    // shared state, which reselects it.
                    selectedId.value = sp.id
                }
            },
        )
    }
}
