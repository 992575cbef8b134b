/*
 * Turns drags on the player surface into seeking, brightness or volume changes, and does nothing
 * when locked is true as this block starts. The first move of each drag fixes a mode: mostly
 * horizontal drags seek, and vertical drags adjust brightness on the left half or volume on the
 * right half. Brightness and volume take effect on every move, and the shared float states,
 * callback and audio stream are updated then. Seeking only builds up a target shown in hud, and
 * seekTo runs once when the drag ends. The mode is reset on start, cancel and end, so each drag
 * chooses again.
 */
package com.velmefen.simbakatlin.simba.player

import android.media.AudioManager
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brightness6
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.media3.common.Player
import kotlin.jvm.internal.Ref
import kotlin.math.abs

class BrightnessVolumeDragHandler(
    private val locked: MutableState<Boolean>,
    private val player: Player,
    private val isLive: Boolean,
    private val onBrightnessChanged: (Float) -> Unit,
    private val audioManager: AudioManager,
    private val maxVolume: Int,
    private val duration: MutableLongState,
    private val hud: MutableState<PlayerHud?>,
    private val brightness: MutableFloatState,
    private val volume: MutableFloatState,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        if (!locked.value) {
            // Ref holders let the gesture lambdas below share per-drag state; a mode of 0 means no
            // direction has been chosen yet.
            val mode = Ref.IntRef()
            val seekTargetMs = Ref.LongRef()

            detectDragGestures(
                    onDragStart = { startOffset: Offset ->
                        mode.element = 0
                        // The seek target starts from the current position, floored at 0. Later
                        // moves accumulate onto it instead of re-reading the player.
                        seekTargetMs.element = player.currentPosition.coerceAtLeast(0L)
                    },
                    onDrag = { change: PointerInputChange, dragAmount: Offset ->
                        change.consume()

                        // 1: horizontal seek, 2: brightness (left half), 3: volume (right half)
                        if (mode.element == 0) {
                            // The mode is set only while it is 0, so a drag keeps its first mode
                            // until it ends. A seek drag that later drifts vertically still seeks.
                            mode.element =
                                when {
                                    // Ties go to the vertical branch, so a first move of (5, 5)
                                    // picks brightness or volume, not seek.
                                    abs(dragAmount.x) >
                                            abs(dragAmount.y) -> 1
                                    else -> {
                                        val width = size.width
                                        // For vertical drags, the side is picked from where the
                                        // pointer is, compared against half the width.
                                        if (change.position.x < (width / 2f)) 2 else 3
                                    }
                                }
                        }

                        when (mode.element) {
                            // On a live stream a horizontal drag still takes mode 1 but does
                            // nothing. It never falls through to brightness or volume.
                            1 -> if (!isLive) {
                                val w = size.width
                                val deltaPx = dragAmount.x
                                // A drag across the full width moves the target by 130,000 ms.
                                // With a width of 1000 px and a move of 50 px, 50 / 1000 * 130000
                                // = 6500 ms, and toLong truncates the fraction toward zero.
                                val deltaMs = (deltaPx / w * 130_000L).toLong()

                                // The target stays within 0 and the duration, and the duration is
                                // floored at 0 so that the range can never be inverted.
                                seekTargetMs.element =
                                    (seekTargetMs.element + deltaMs).coerceIn(
                                        0L,
                                        duration.longValue.coerceAtLeast(0L)
                                    )

                                // Progress is null when the duration is not positive, which avoids
                                // dividing by zero.
                                hud.value = PlayerHud(
                                    icon = Icons.Filled.FastForward,
                                    text = formatTime(seekTargetMs.element),
                                    progress = if (duration.longValue > 0)
                                        seekTargetMs.element.toFloat() / duration.longValue
                                    else null
                                )
                            }

                            2 -> {
                                // The vertical extent is the height.
                                val h = size.height
                                val deltaY = dragAmount.y
                                // Dragging up (negative y) raises the value, and a full-height
                                // drag spans 1.0. With a height of 800 and a move of -80, the
                                // value rises by 0.1. The floor of 0.05 keeps brightness from
                                // reaching zero.
                                val newValue = (brightness.floatValue - (deltaY / h))
                                    .coerceIn(0.05f, 1f)
                                brightness.floatValue = newValue
                                // The callback gets the clamped value just stored, not the raw
                                // result.
                                onBrightnessChanged(brightness.floatValue)

                                // Text is the percentage truncated to an Int, so 0.057 shows as
                                // "5%".
                                hud.value = PlayerHud(
                                    icon = Icons.Filled.Brightness6,
                                    text = (brightness.floatValue * 100).toInt().toString() + "%",
                                    progress = brightness.floatValue
                                )
                            }

                            else -> {
                                val h = size.height
                                val deltaY = dragAmount.y
                                // Same mapping as brightness, but volume may go down to 0.
                                val newVol = (volume.floatValue - (deltaY / h)).coerceIn(0f, 1f)
                                volume.floatValue = newVol
                                // The stream index is the fraction times maxVolume, truncated. 0.5
                                // with maxVolume 15 gives 7. Flags of 0 ask for no system volume
                                // UI.
                                audioManager.setStreamVolume(
                                    AudioManager.STREAM_MUSIC,
                                    (volume.floatValue * maxVolume).toInt(),
                                    0
                                )

                                hud.value = PlayerHud(
                                    icon = Icons.Filled.VolumeUp,
                                    text = (volume.floatValue * 100).toInt().toString() + "%",
                                    progress = volume.floatValue
                                )
                            }
                        }
                    },
                    onDragCancel = { mode.element = 0 },
                    onDragEnd = {
                        if (mode.element == 1 && !isLive) {
                            // This is the only seek for a drag. A cancelled drag drops the
                            // built-up target, and live streams never seek.
                            player.seekTo(seekTargetMs.element)
                        }
                        mode.element = 0
                    },
            )
        }
    }
}
