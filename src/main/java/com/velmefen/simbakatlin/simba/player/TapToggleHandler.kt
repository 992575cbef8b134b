/*
 * Handles taps on the player surface when locked is false as this block starts. A single tap flips
 * whether the controls are visible. A double tap seeks ten seconds back or forward depending on
 * which half was tapped, and shows the direction in hud. The companion functions take every piece
 * of state as a parameter, so invoke only forwards its own fields to them.
 */
package com.velmefen.simbakatlin.simba.player

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.common.Player

class TapToggleHandler(
    private val locked: MutableState<Boolean>,
    private val isLive: Boolean,
    private val player: Player,
    private val hud: MutableState<PlayerHud?>,
    private val controlsVisible: MutableState<Boolean>,
) : PointerInputEventHandler {
    companion object {
        fun toggleControlsVisibility(
            controlsVisible: MutableState<Boolean>,
            offset: Offset
        ) {
            // Each tap inverts the current value, so two single taps restore the original state.
            controlsVisible.value = !controlsVisible.value
        }

        fun seekTenSeconds(
            isLive: Boolean,
            scope: PointerInputScope,
            player: Player,
            hud: MutableState<PlayerHud?>,
            offset: Offset
        ): Unit {
            // On a live stream a double tap neither seeks nor updates hud.
            if (!isLive) {
                // The width is the extent compared against the tap's x. The split point is half of it.
                val width = scope.size.width
                // a tap on the left half seeks backwards
                val tappedLeftHalf = offset.x < (width / 2f)
                val delta = if (tappedLeftHalf) -10_000L else 10_000L
                // The new position is computed from the player's position at the moment of the
                // tap, so quick repeated double taps each add another 10,000 ms.
                val newPos = player.currentPosition + delta
                // Only the lower bound is clamped. With a position of 4000 and a back tap, 4000 - 10000 =
                // -6000 becomes 0.
                val position = newPos.coerceAtLeast(0L)
                player.seekTo(position)

                // Both the icon and the text follow the sign of delta, so they always match the
                // direction that was sought.
                hud.value = PlayerHud(
                    icon = if (delta > 0) Icons.Filled.FastForward else Icons.Filled.FastRewind,
                    text = if (delta > 0) "+۱۰ ثانیه" else "-۱۰ ثانیه"
                )
            }
        }
    }
    override suspend fun PointerInputScope.invoke() {
        if (!locked.value) {
            // With onDoubleTap set, a single tap is reported only once a second tap fails to
            // arrive. A double tap therefore seeks without also toggling the controls.
            detectTapGestures(
                onDoubleTap = { offset: Offset ->
                    seekTenSeconds(isLive, this, player, hud, offset)
                },
                onLongPress = null,
                onTap = { offset: Offset ->
                    toggleControlsVisibility(controlsVisible, offset)
                }
            )
        }
    }
}
