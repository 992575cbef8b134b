/*
 * Runs when new layout coordinates arrive for a text field. It stores them on the field state and
 * its layout result. When there is a selection, it updates the handle and cursor state and passes
 * geometry to the active input session. Each geometry step depends on the one before it, so a
 * missing piece stops the work at that point.
 */
package app.film.lambdas

import G.O_2
import G.X_2
import G.c0_2
import L0.d1_2

class SelectionUpdateLambda(
    val owner: c0_2,
    val hasSelection: Boolean,
    val focusState: d1_2,
    val requester: R.h0_2,
    val selectionInfo: a1.y_2,
    val textLayout: a1.r_2
) : (Any?) -> Any? {
    override fun invoke(p0: Any?): Any? {
        val coordinates = p0 as I0.y_2
        val state = owner
        state.h = coordinates
        val layoutResult = state.d()
        if (layoutResult != null) layoutResult.b = coordinates
        if (hasSelection) {
            // In the Cursor state only state.o is updated; in the Selection state the two handle
            // states and o are all set, and any other state changes nothing here.
            if (state.a() != O_2.Selection) {
                if (state.a() == O_2.Cursor) state.o.setValue(J4.e_2.I(requester, true))
            } else {
                val manager = requester
                // The manager's q() runs only when both state.l and the focus flag are true, and
                // n() runs otherwise.
                if (state.l.value as Boolean && (focusState as L0.L0_2).a.value as Boolean) manager.q() else manager.n()
                state.m.setValue(J4.e_2.I(manager, true))
                state.n.setValue(J4.e_2.I(manager, false))
                state.o.setValue(V0.L_2.c(selectionInfo.b))
            }
            X_2.p(state, selectionInfo, textLayout)
            val currentLayout = state.d()
            if (currentLayout != null) {
                val inputSession = state.e
                // Geometry is sent only when a session exists, state.b() is true and the inner
                // coordinates pass p().
                if (inputSession != null && state.b()) {
                    val innerCoordinates = currentLayout.b
                    if (innerCoordinates != null && innerCoordinates.p()) {
                        val decorationCoordinates = currentLayout.c
                        if (decorationCoordinates != null) {
                            val transform = E0.I_2(2, innerCoordinates)
                            val innerBounds = s3.g_2.D(innerCoordinates)
                            val decorationBounds = innerCoordinates.v(decorationCoordinates, false)
                            // The update goes only to the session that matches the one currently
                            // held in inputSession.a.b, so an outdated session gets nothing.
                            if (inputSession.a.b.get() == inputSession) {
                                val textLayoutResult = currentLayout.a
                                inputSession.b.g(selectionInfo, textLayout, textLayoutResult, transform, innerBounds, decorationBounds)
                            }
                        }
                    }
                }
            }
        }
        return Unit
    }
}
