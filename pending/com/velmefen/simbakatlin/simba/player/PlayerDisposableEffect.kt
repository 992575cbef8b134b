package com.velmefen.simbakatlin.simba.player

import L1.W_2
import S1.C_2
import Z.I_2

class PlayerDisposableEffect(
    private val player: W_2,
    private val listener: PlayerListener,
) : I_2 {
    /**
     * Passes the same listener instance this object was built with to Q.
     */
    override fun dispose() {
        (player as C_2).Q(listener)
    }
}
