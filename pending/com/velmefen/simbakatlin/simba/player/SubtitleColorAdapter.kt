/*
 * Adapts a function over s_2 to an Int callback: invoke passes the argument's a value to
 * invokeColor, which forwards K_2.D of that Long.
 */
package com.velmefen.simbakatlin.simba.player

import s0.K_2
import s0.s_2

class SubtitleColorAdapter(
    private val onSubtitleTextColor: (Int) -> Unit
) : (s_2) -> Unit {
    override fun invoke(color: s_2) {
        invokeColor(color.a)
    }
    fun invokeColor(colorValue: Long) {
        onSubtitleTextColor(K_2.D(colorValue))
    }
}
