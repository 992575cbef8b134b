package com.velmefen.simbakatlin.simba.player

import i4.c_2
import s0.K_2
import s0.s_2

/**
 * Callback for [onSubtitleBackground]: converts the picked color with [K_2.D] and hands it on.
 */
private class SubtitleBackgroundCallback(
    private val onSubtitleBackground: c_2,
) : c_2 {

    override fun invoke(p1: Any?): Any? {
        // The argument must be an s_2. Any other value, including null, throws ClassCastException.
        selectBackground((p1 as s_2).a)
        return T3.n_2.a
    }

    /** Passes the converted background color to [onSubtitleBackground]. */
    fun selectBackground(value: Long) {
        onSubtitleBackground.invoke(K_2.D(value))
    }
}
