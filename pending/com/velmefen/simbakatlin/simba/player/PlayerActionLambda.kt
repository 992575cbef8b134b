/*
 * Wraps four different calls behind the single-argument function type c_2. Each public constructor
 * fixes kind (0 to 3) and stores its six typed values in the untyped fields a to f. invoke later
 * casts them back by kind, so the constructor used decides which argument type invoke accepts.
 */
package com.velmefen.simbakatlin.simba.player

import I0.P_2
import I0.T
import I0.b0_2
import I0.c0_2
import L1.W_2
import Z.J_2
import Z.d0_2
import Z.e0_2
import com.velmefen.simbakatlin.simba.FilmController
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.ui.buildCommentsList
import com.velmefen.simbakatlin.simba.ui.updateTweetsVisibility
import i4.c_2
import kotlin.jvm.internal.u_2
import x.l_2
import x.n_2

/**
 * Function adapter selected by [kind]: arms 0 to 2 forward the captured values to
 * screen functions, arm 3 places each placeable in its box.
 */
class PlayerActionLambda private constructor(
    val kind: Int,
    val a: Any?,
    val b: Any?,
    val c: Any?,
    val d: Any?,
    val e: Any?,
    val f: Any?,
) : c_2 {

    /**
     * Sets kind to 0, which makes invoke expect a J_2 argument.
     */
    constructor(
        a: e0_2,
        b: W_2,
        c: e0_2,
        d: d0_2,
        e: e0_2,
        f: e0_2,
    ) : this(0, a, b, c, d, e, f)
    constructor(
        a: FilmSocialController,
        b: FilmController,
        c: String,
        d: String,
        e: e0_2,
        f: e0_2,
    ) : this(1, a, b, c, d, e, f)
    constructor(
        a: e0_2,
        b: e0_2,
        c: e0_2,
        d: e0_2,
        e: e0_2,
        f: e0_2,
    ) : this(2, a, b, c, d, e, f)
    /**
     * The array goes into field c and the list into field a. The loop in invoke relies on this
     * pairing.
     */
    constructor(
        c: Array<c0_2>,
        a: List<P_2>,
        b: T,
        d: u_2,
        e: u_2,
        f: n_2,
    ) : this(3, a, b, c, d, e, f)

    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val t = p1 as J_2
                // The stored b is passed ahead of a, following the parameter order of
                // rememberPlayerState rather than the field order.
                return rememberPlayerState(
                    b as W_2,
                    a as e0_2,
                    c as e0_2,
                    d as d0_2,
                    e as e0_2,
                    f as e0_2,
                    t,
                )
            }
            1 -> {
                val t = p1 as z.n_2
                return buildCommentsList(
                    a as FilmSocialController,
                    b as FilmController,
                    c as String,
                    d as String,
                    e as e0_2,
                    f as e0_2,
                    t,
                )
            }
            2 -> {
                val t = p1 as Boolean
                return updateTweetsVisibility(
                    a as e0_2,
                    b as e0_2,
                    c as e0_2,
                    d as e0_2,
                    e as e0_2,
                    f as e0_2,
                    t,
                )
            }
            else -> {
                // The argument must be a b0_2, or a ClassCastException is thrown before anything
                // is placed.
                val scope = p1 as b0_2
                var placeableIndex = 0
                for (placeable in c as Array<c0_2>) {
                    // The list is read with the same index as the array, so it needs at least as
                    // many entries. For example, three placeables with only two offsets throw
                    // IndexOutOfBoundsException on the third.
                    val xy = (a as List<P_2>)[placeableIndex]
                    l_2.b(
                        scope,
                        placeable,
                        xy,
                        (b as T).layoutDirection,
                        (d as u_2).j,
                        (e as u_2).j,
                        (f as n_2).a_2,
                    )
                    placeableIndex++
                }
                // Placeables are handled in array order, then the fixed value T3.n_2.a is
                // returned.
                return T3.n_2.a
            }
        }
    }
}
