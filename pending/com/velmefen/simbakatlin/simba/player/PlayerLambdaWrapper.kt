/*
 * Adapts two calls to the single-argument function type c_2. Kind 0 passes a b_2 argument to
 * SeekDragHandler.beginSeekDrag, and any other kind passes an Int to onIndexSelected. The three
 * captured values are cast back on each call.
 */
package com.velmefen.simbakatlin.simba.player

import L1.W_2
import Z.c0_2
import Z.e0_2
import i4.c_2
import kotlin.jvm.internal.u_2
import kotlin.jvm.internal.v_2
import r0.b_2

/**
 * Function adapter selected by [kind]; each arm casts its captured values and
 * forwards them together with the argument.
 */
class PlayerLambdaWrapper(
    val a: Any?,
    val b: Any?,
    val c: Any?,
    val kind: Int,
) : c_2 {

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val t = p1 as b_2
                return SeekDragHandler.beginSeekDrag(
                    a as u_2,
                    b as v_2,
                    c as W_2,
                    t,
                )
            }
            else -> {
                // A non-Int argument throws ClassCastException here.
                val idx = p1 as Int
                return onIndexSelected(
                    a as c_2,
                    b as c0_2,
                    c as e0_2,
                    idx,
                )
            }
        }
    }
}
