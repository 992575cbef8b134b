/*
 * Pointer-input handler that, by index, runs either an E_2 block (index 0) or an I_2 block (any
 * other index) through s4.v_2.f. Each block is built from the scope and policy, and the caller's
 * completion is passed along.
 */
package ui.internal;

import W.w2_2;

import X.E_2;
import X.I_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerInputDispatcher implements PointerInputEventHandler {
    public final int index;
    public final w2_2 policy;

    public PointerInputDispatcher(w2_2 policy, int index) {
        this.index = index;
        this.policy = policy;
    }

    @Override
    public final Object invoke(E0.B_2 scope, X3.c_2 completion) {
        switch (this.index) {
            case 0:
                Object result = s4.v_2.f(new E_2(scope, this.policy, null), completion);
                // The suspended marker is passed back unchanged so the caller can resume later;
                // any other outcome becomes T3.n_2.a.
                if (result == Y3.a.COROUTINE_SUSPENDED) {
                    return result;
                }
                return T3.n_2.a;
            default:
                Object outcome = s4.v_2.f(new I_2(scope, this.policy, null), completion);
                if (outcome == Y3.a.COROUTINE_SUSPENDED) {
                    return outcome;
                }
                return T3.n_2.a;
        }
    }
}
