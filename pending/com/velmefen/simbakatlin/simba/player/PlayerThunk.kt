package com.velmefen.simbakatlin.simba.player

import kotlin.jvm.internal.u_2

/**
 * Argument-free function selected by [kind]; each arm casts [target] and forwards it.
 */
class PlayerThunk(val kind: Int, val target: Any?) : i4.a {

    override fun invoke(): Any? {
        // Kinds 0 and 1 pick their own arms. Every other kind calls SeekDragHandler.endDrag.
        return when (kind) {
            0 -> buildIconSlot(target as i4.a)
            1 -> actionIconButton(target as i4.a)
            else -> SeekDragHandler.endDrag(target as u_2)
        }
    }
}
