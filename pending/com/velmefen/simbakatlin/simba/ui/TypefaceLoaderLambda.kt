/*
 * Runs one of two four-argument bodies chosen by arity. Arity 0 casts filmCore to FilmController
 * and renders an order chip item. Any other arity casts filmCore to d1.c_2, passes the four
 * arguments to cache.n and returns a Typeface. It takes that Typeface straight from an F_2 result,
 * or otherwise from a node X2.j_2 builds and stores into cache.s.
 */
package com.velmefen.simbakatlin.simba.ui

import Z0.F_2
import Z0.G_2
import Z0.k_2
import Z0.m_2
import Z0.t_2
import Z0.u_2
import Z0.x_2
import android.graphics.Typeface
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import com.velmefen.simbakatlin.simba.FilmController

// Holds two unrelated four-argument lambdas; [arity] selects which body runs.
class TypefaceLoaderLambda(
	val arity: Int,
	val filmCore: Any?
) : Function4<Any?, Any?, Any?, Any?, Any?> {
	override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
		when (this.arity) {
			// Arity 0 needs p1 to p4 to be LazyItemScope, Int, Composer and Int; any other type
			// throws ClassCastException.
			0 -> return orderChipItem(
				filmCore as FilmController,
				p1 as LazyItemScope,
				p2 as Int,
				p3 as Composer,
				p4 as Int
			)

			else -> {
				val request = p1 as k_2?
				val weight = p2 as x_2?
				val style = p3 as t_2
				val synthesis = p4 as u_2
				val cache = filmCore as d1.c_2
				// Only request and weight may be null; style and synthesis must be present because
				// their a fields are read here.
				val result: G_2 =
					(cache.n as m_2).b(request, weight, style.a, synthesis.a)
				if (result is F_2) {
					return result.j as Typeface
				} else {
					// Non-immutable results are tracked so later changes can be detected.
					val head = X2.j_2(result, cache.s)
					// The new node replaces cache.s, and the next call passes it back into X2.j_2
					// as the previous value.
					cache.s = head
					return head.m_3 as Typeface
				}
			}

		}
	}
}
