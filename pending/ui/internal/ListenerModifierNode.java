/*
 * Modifier node whose Z and s0 callbacks both call K0.f_2.A with this node and
 * EmptyResult.INSTANCE. Z passes an A.w_2 built from 21 and the coordinates, while s0 passes a
 * V0.y_2 built from 25.
 */
package ui.internal;

import K0.A0_2;

public final class ListenerModifierNode extends l0.q_2 implements A0_2 {
    public V0.y_2 requester;

    @Override
    public final boolean P() {
        return false;
    }

    @Override
    public final boolean O() {
        return false;
    }

    @Override
    public final void Z(S0.k_2 coordinates) {
        K0.f_2.A(this, EmptyResult.INSTANCE, new A.w_2(21, coordinates));
        // requester must be set before Z runs, because getClass() throws NullPointerException on
        // null.
        this.requester.getClass();
    }

    @Override
    public final boolean m() {
        return true;
    }

    @Override
    public final void s0() {
        K0.f_2.A(this, EmptyResult.INSTANCE, new V0.y_2(25));
    }
}
