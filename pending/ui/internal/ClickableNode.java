/*
 * Modifier node that hands the coordinates to handler in Z, but only while enabled is false. Its v
 * always returns EmptyResult.INSTANCE.
 */
package ui.internal;

import K0.A0_2;
import K0.F0_2;

public final class ClickableNode extends l0.q_2 implements F0_2, A0_2 {
    /**
     * Must be non-null whenever Z runs with enabled false, or the invoke call throws.
     */
    public G.i_2 handler;
    public boolean enabled;

    @Override
    public final boolean P() {
        return true;
    }

    @Override
    public final boolean O() {
        return false;
    }

    @Override
    public final void Z(S0.k_2 coordinates) {
        if (!this.enabled) {
            this.handler.invoke(coordinates);
        }
    }

    @Override
    public final boolean m() {
        return true;
    }

    @Override
    public final Object v() {
        return EmptyResult.INSTANCE;
    }
}
