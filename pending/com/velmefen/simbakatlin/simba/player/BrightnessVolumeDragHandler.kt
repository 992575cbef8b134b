package com.velmefen.simbakatlin.simba.player

import B.I_2
import E0.B_2
import E0.Q_2
import L1.W_2
import R.q0_2
import S1.C_2
import Z.MutableFloatState
import Z.MutableLongState
import Z.MutableState
import android.media.AudioManager
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import r0.b_2
import s0.s_2
import t.k1_2

class BrightnessVolumeDragHandler(
    private val locked: MutableState<Boolean>,
    private val player: W_2,
    private val isLive: Boolean,
    private val onBrightnessChanged: (Float) -> Unit,
    private val audioManager: AudioManager,
    private val maxVolume: Int,
    private val duration: MutableLongState,
    private val hud: MutableState<PlayerHud?>,
    private val brightness: MutableFloatState,
    private val volume: MutableFloatState,
) : PointerInputEventHandler {
    /**
     * When locked, no drag detector is installed, so drags change nothing.
     */
    override suspend fun B_2.invoke() {
        if (!locked.value) {
            // The drag mode is 0 (undecided), 1 (seek), 2 (brightness) or 3 (volume). It is kept
            // in refs so the start, move and end callbacks all share it.
            val mode = Ref.IntRef()
            val seekTargetMs = Ref.LongRef()

            k1_2.b(
                this,
                t.w_2(
                    com.velmefen.simbakatlin.simba.d_2(20),
                    Ref.LongRef(),
                    null,
                    A4.g_2(9, { startOffset: b_2 ->
                        mode.element = 0
                        // The seek target starts from z(), floored at 0. Later moves accumulate
                        // onto it instead of re-reading the player.
                        val nowPos = (player as C_2).z()
                        seekTargetMs.element = nowPos.coerceAtLeast(0L)
                    }),
                    { change: E0.w_2, dragAmount: b_2 ->
                        change.a()

                        // 1: horizontal seek, 2: brightness (left half), 3: volume (right half)
                        if (mode.element == 0) {
                            // The mode is chosen once, on the first move, and kept until the
                            // gesture ends. A diagonal drag cannot switch between seek and
                            // brightness or volume midway.
                            mode.element =
                                when {
                                    // The mode is horizontal only when |dx| > |dy|. A tie counts
                                    // as vertical.
                                    abs(Float.fromBits((dragAmount.a shr 32).toInt())) >
                                            abs(Float.fromBits((dragAmount.a and 0xFFFFFFFFL).toInt())) -> 1
                                    else -> {
                                        val h = (this as Q_2).G shr 32
                                        // For vertical drags, the side is picked from where the
                                        // pointer is, compared against half the high 32 bits of G.
                                        if (Float.fromBits((change.c shr 32).toInt()) < (h / 2f)) 2 else 3
                                    }
                                }
                        }

                        when (mode.element) {
                            // On live content mode 1 still holds, so a horizontal drag does
                            // nothing and vertical control does not take over.
                            1 -> if (!isLive) {
                                val w = (this as Q_2).G shr 32
                                val deltaPx = Float.fromBits((dragAmount.a shr 32).toInt())
                                // A full-width drag spans 130 s. For example, w = 1080 and a 108
                                // px drag give 108 / 1080 * 130000 = 13000 ms.
                                val deltaMs = (deltaPx / w * 130_000L).toLong()

                                // The target is clamped to [0, duration]. If duration is 0
                                // (unknown), it stays pinned at 0.
                                seekTargetMs.element =
                                    (seekTargetMs.element + deltaMs).coerceIn(
                                        0L,
                                        duration.longValue.coerceAtLeast(0L)
                                    )

                                // seek icon, built once and cached
                                var seekIcon = M1.j_2.g
                                // The icon is built once and stored in a shared static field, so
                                // later drags reuse it.
                                if (seekIcon == null) {
                                    val builder = y0.e_2("Filled.FastForward", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                                    val fill = s0.Q_2(s_2.b)
                                    val path = B4.o_2(2)
                                    path.r(4.0f, 18.0f)
                                    path.q(8.5f, -6.0f)
                                    path.p(4.0f, 6.0f)
                                    path.w(12.0f)
                                    path.j()
                                    path.r(13.0f, 6.0f)
                                    path.w(12.0f)
                                    path.q(8.5f, -6.0f)
                                    path.p(13.0f, 6.0f)
                                    path.j()
                                    y0.e_2.a(builder, path.a, fill)
                                    seekIcon = builder.b()
                                    M1.j_2.g = seekIcon
                                }

                                // Progress is null when duration is 0, which avoids dividing by
                                // zero.
                                hud.value = PlayerHud(
                                    icon = seekIcon,
                                    text = formatTime(seekTargetMs.element),
                                    progress = if (duration.longValue > 0)
                                        seekTargetMs.element.toFloat() / duration.longValue
                                    else null
                                )
                            }

                            2 -> {
                                // The vertical extent is the low 32 bits of G.
                                val h = (this as Q_2).G and 0xFFFFFFFFL
                                val deltaY = Float.fromBits((dragAmount.a and 0xFFFFFFFFL).toInt())
                                // Dragging up (negative deltaY) raises brightness. With h = 2000,
                                // deltaY = -200 adds 0.1. The floor of 0.05 keeps the screen from
                                // going fully dark.
                                val newValue = (brightness.floatValue - (deltaY / h))
                                    .coerceIn(0.05f, 1f)
                                brightness.floatValue = newValue
                                // The callback receives the already clamped value.
                                onBrightnessChanged(brightness.floatValue)

                                // brightness icon, built once and cached
                                var brightnessIcon = J4.e_2.b
                                if (brightnessIcon == null) {
                                    val builder = y0.e_2("Filled.Brightness6", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                                    val fill = s0.Q_2(s_2.b)
                                    val path = B4.o_2(2)
                                    path.r(20.0f, 15.31f)
                                    path.p(23.31f, 12.0f)
                                    path.p(20.0f, 8.69f)
                                    path.v(4.0f)
                                    path.o(-4.69f)
                                    path.p(12.0f, 0.69f)
                                    path.p(8.69f, 4.0f)
                                    path.n(4.0f)
                                    path.w(4.69f)
                                    path.p(0.69f, 12.0f)
                                    path.p(4.0f, 15.31f)
                                    path.v(20.0f)
                                    path.o(4.69f)
                                    path.p(12.0f, 23.31f)
                                    path.p(15.31f, 20.0f)
                                    path.n(20.0f)
                                    path.w(-4.69f)
                                    path.j()
                                    path.r(12.0f, 18.0f)
                                    path.v(6.0f)
                                    path.l(3.31f, 0.0f, 6.0f, 2.69f, 6.0f, 6.0f)
                                    path.t(-2.69f, 6.0f, -6.0f, 6.0f)
                                    path.j()
                                    y0.e_2.a(builder, path.a, fill)
                                    brightnessIcon = builder.b()
                                    J4.e_2.b = brightnessIcon
                                }

                                hud.value = PlayerHud(
                                    icon = brightnessIcon,
                                    text = (brightness.floatValue * 100).toInt().toString() + "%",
                                    progress = brightness.floatValue
                                )
                            }

                            else -> {
                                val h = (this as Q_2).G and 0xFFFFFFFFL
                                val deltaY = Float.fromBits((dragAmount.a and 0xFFFFFFFFL).toInt())
                                // Volume is a 0..1 fraction. For example, 0.5 with maxVolume 15
                                // sets stream index 7, since toInt truncates.
                                val newVol = (volume.floatValue - (deltaY / h)).coerceIn(0f, 1f)
                                volume.floatValue = newVol
                                // Flags 0 means no system volume UI is shown. The HUD below takes
                                // its place.
                                audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    (volume.floatValue * maxVolume).toInt(),
                                    0
                                )

                                // volume icon, built once and cached
                                var volumeIcon = J4.m_2.x
                                if (volumeIcon == null) {
                                    val builder = y0.e_2("Filled.VolumeUp", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                                    val fill = s0.Q_2(s_2.b)
                                    val path = B4.o_2(2)
                                    path.r(3.0f, 9.0f)
                                    path.w(6.0f)
                                    path.o(4.0f)
                                    path.q(5.0f, 5.0f)
                                    path.p(12.0f, 4.0f)
                                    path.p(7.0f, 9.0f)
                                    path.p(3.0f, 9.0f)
                                    path.j()
                                    path.r(16.5f, 12.0f)
                                    path.l(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
                                    path.w(8.05f)
                                    path.l(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
                                    path.j()
                                    path.r(14.0f, 3.23f)
                                    path.w(2.06f)
                                    path.l(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f)
                                    path.t(-2.11f, 5.85f, -5.0f, 6.71f)
                                    path.w(2.06f)
                                    path.l(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f)
                                    path.t(-2.99f, -7.86f, -7.0f, -8.77f)
                                    path.j()
                                    y0.e_2.a(builder, path.a, fill)
                                    volumeIcon = builder.b()
                                    J4.m_2.x = volumeIcon
                                }

                                hud.value = PlayerHud(
                                    icon = volumeIcon,
                                    text = (volume.floatValue * 100).toInt().toString() + "%",
                                    progress = volume.floatValue
                                )
                            }
                        }
                    },
                    { mode.element = 0 },
                    q0_2({
                        // The player seeks only here, once, and only for a seek gesture. The plain
                        // reset lambda above clears the mode without seeking, which drops the
                        // accumulated target.
                        if (mode.element == 1) {
                            (player as I_2).l(5, seekTargetMs.element)
                        }
                        // The reset ensures the next gesture decides its mode anew.
                        mode.element = 0
                    }, 6),
                    null
                )
            )
        }
    }
}
