/*
 * Packs six untyped values and an integer kind into one zero-argument function, so one class can
 * serve several call sites. On invoke it casts the values back to the types its branch needs: kind
 * 0 calls purchaseAndOpen, kind 1 calls createOrJoinParty, and any other kind copies the values
 * into a holder object.
 */
package com.velmefen.simbakatlin.simba.auth

import Z.c0_2
import android.content.Context
import androidx.compose.runtime.MutableState
import com.velmefen.simbakatlin.simba.social.FilmSocialController
import com.velmefen.simbakatlin.simba.ui.createOrJoinParty
import kotlinx.coroutines.CoroutineScope

// Shared no-argument action; [kind] selects which of the stored calls runs.
class DispatchAction(
    val receiver: Any?,
    val callback: Any?,
    val state: Any?,
    val scope: Any?,
    val extra: Any?,
    val delegate: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Fixes kind to 1 and reorders the arguments into the primary constructor by role, so delegate
     * and scope change positions.
     */
    constructor(
        receiver: FilmSocialController,
        callback: (String) -> Unit,
        state: c0_2,
        delegate: MutableState<Any?>,
        scope: c0_2,
        extra: MutableState<Any?>,
    ) : this(receiver, callback, state, scope, extra, delegate, 1)

    /**
     * All casts happen only here, so a wrongly typed value throws ClassCastException when invoked,
     * not when constructed.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(): Any? =
        when (kind) {
            0 -> purchaseAndOpen(
                receiver as SimbaPackage,
                callback as SimbaAuthController,
                state as () -> Unit,
                scope as CoroutineScope,
                extra as Context,
                delegate as MutableState<String>,
            )
            1 -> createOrJoinParty(
                receiver as FilmSocialController,
                callback as (String) -> Unit,
                state as c0_2,
                delegate as MutableState<Any?>,
                scope as c0_2,
                extra as MutableState<Any?>,
            )
            else -> {
                val holder = receiver as i0.a
                val registry = state as i0.f_2
                var changed = false
                // The registry is compared by identity and the key by equality; only these two
                // mark a change, while j, m and n are always overwritten.
                if (holder.k !== registry) {
                    holder.k = registry
                    changed = true
                }
                val key = scope as String
                if (holder.l != key) {
                    holder.l = key
                    changed = true
                }
                holder.j = callback as i0.k_2
                holder.m = extra
                holder.n = delegate as Array<Any?>
                val entry = holder.o
                // With no existing entry nothing is registered again, even when a change was
                // found.
                if (entry != null && changed) {
                    // registry or key changed: drop the old entry and register again
                    (entry as X2.j_2).e0()
                    holder.o = null
                    holder.a()
                }
                Unit
            }
        }
}
