package com.velmefen.simbakatlin.simba.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class PlayerDisposableEffect(
    private val player: Player,
    private val listener: PlayerListener,
) : DisposableEffectResult {
    /**
     * Passes the same listener instance this object was built with to removeListener.
     */
    override fun dispose() {
        player.removeListener(listener)
    }
}
