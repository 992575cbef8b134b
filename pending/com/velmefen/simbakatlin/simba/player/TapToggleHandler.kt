package com.velmefen.simbakatlin.simba.player

import E0.B_2
import E0.Q_2
import L1.W_2
import S1.C_2
import Z.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import r0.b_2
import t.j1_2

/**
 * The tap gestures are installed only while unlocked. Otherwise neither seeking nor toggling
 * happens.
 */
class TapToggleHandler(
    private val locked: MutableState<Boolean>,
    private val isLive: Boolean,
    private val player: W_2,
    private val hud: MutableState<PlayerHud?>,
    private val controlsVisible: MutableState<Boolean>,
) : PointerInputEventHandler {
    companion object {
        fun toggleControlsVisibility(
            controlsVisible: MutableState<Boolean>,
            offset: b_2
        ) {
            // Flips the current visibility on each call. The tap position plays no part.
            controlsVisible.value = !controlsVisible.value
        }

        fun seekTenSeconds(
            isLive: Boolean,
            scope: B_2,
            player: W_2,
            hud: MutableState<PlayerHud?>,
            offset: b_2
        ): Unit {
            // Live content gets no seek and no HUD.
            if (!isLive) {
                // The high 32 bits of G are taken as the extent compared against the tap's x. The
                // split point is half of it.
                val h = (scope as Q_2).G shr 32
                // a tap on the left half seeks backwards
                val tappedLeftHalf = Float.fromBits((offset.a shr 32).toInt()) < (h / 2f)
                val delta = if (tappedLeftHalf) -10_000L else 10_000L
                val c = player as C_2
                val newPos = c.z() + delta
                // Only the lower bound is clamped. With z() = 4000 and a back tap, 4000 - 10000 =
                // -6000 becomes 0.
                val position = newPos.coerceAtLeast(0L)
                c.l(5, position)

                hud.value = PlayerHud(
                    icon = if (delta > 0) k4.a.o() else J4.m_2.v(),
                    text = if (delta > 0) "+۱۰ ثانیه" else "-۱۰ ثانیه"
                )
            }
        }
    }
    override suspend fun B_2.invoke() {
        if (!locked.value) {
            // The second lambda argument seeks and the fourth toggles controls. The null slot
            // registers no handler.
            j1_2.c(
                this,
                { offset: b_2 ->
                    seekTenSeconds(isLive, this, player, hud, offset)
                },
                null,
                { offset: b_2 ->
                    toggleControlsVisibility(controlsVisible, offset)
                }
            )
        }
    }
}
