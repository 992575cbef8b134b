/*
 * Applies one-argument updates to a text field state, with caseIndex choosing which one. Case 1
 * handles a new text value: it resets the selection ranges, forwards the value, then asks the
 * composition to refresh the scope. Cases 2 and up both pass an action's value to owner.r.
 */
package app.film.lambdas

import G.O_2
import G.c0_2

class StateUpdateLambda(
    val owner: c0_2,
    val caseIndex: Int
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        val unit = Unit
        when (caseIndex) {
            0 -> {
                val shown = p0 as Boolean
                owner.q.setValue(shown)
                return unit
            }
            1 -> {
                val newValue = p0 as a1.y_2
                val newText = newValue.a.b
                val state = owner
                val previous = state.j
                // Only a real text change resets the handle state; a selection-only change keeps
                // it.
                if (newText != previous?.b) {
                    state.k.setValue(O_2.None)
                    val handleShown = state.t
                    // When t is shown, only t is hidden and s is left as it is; s is cleared only
                    // when t was already hidden.
                    if (handleShown.value as Boolean) handleShown.setValue(false) else state.s.setValue(false)
                }
                val zeroRange = V0.L_2.b
                // Both ranges are reset on every value change, text-only or not, before the value
                // is passed on through state.u.
                state.f(zeroRange)
                state.e(zeroRange)
                state.u.invoke(newValue)
                val scope = state.b
                val composition = scope.a
                // The refresh is requested last, after all state changes, and is skipped when
                // scope.a is null.
                composition?.s(scope, null)
                return unit
            }
            2 -> {
                val action = p0 as a1.i_2
                owner.r.b(action.a)
                return unit
            }
            else -> {
                // Any caseIndex above 2 does the same as case 2 but returns the result of
                // owner.r.b instead of Unit.
                val action = p0 as a1.i_2
                return owner.r.b(action.a)
            }
        }
    }
}
