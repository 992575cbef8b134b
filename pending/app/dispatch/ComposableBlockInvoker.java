/*
 * Runs the content of one lazy-layout item during composition, and kind selects which of three
 * owner types holds the item intervals. invoke first lets the composer decide from the changed
 * bits whether to execute. If it declines, U() is called and the shared T3.n_2.a result is
 * returned without touching the owner. Otherwise the interval covering index is found through e()
 * and the position inside that interval is computed. The interval's content lambda then receives a
 * scope, that local position, the composer and a flags value.
 */
package app.dispatch;

import B.h0_2;

public final class ComposableBlockInvoker implements i4.e_2 {
    public final int kind;
    public final B.C_2 owner;
    public final int index;

    public ComposableBlockInvoker(B.C_2 owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        Z.o_2 composer = (Z.o_2) composerValue;
        int changed = ((Number) changedValue).intValue();
        // Execution is requested unless the low two bits equal 2: changed = 2 gives false, while
        // 0, 1 or 3 give true.
        boolean shouldExecute = (changed & 3) != 2;
        int forceFlag = changed & 1;
        Z.t_2 composerImpl = (Z.t_2) composer;
        // Skip the item content when the composer reports nothing to recompose.
        if (!composerImpl.R(forceFlag, shouldExecute)) {
            composerImpl.U();
            return T3.n_2.a;
        }
        switch (this.kind) {
            case 0: {
                h0_2 intervals = ((ItemSource) this.owner).items.c;
                int itemIndex = this.index;
                B.j_2 interval = intervals.e(itemIndex);
                // The local position is relative to the interval start, so start 10 and index 13
                // give 3. Case 0 passes 6 as flags, while the other two branches pass 0.
                int localIndex = itemIndex - interval.a;
                ((ItemInterval) interval.c).itemContent.invoke(ItemScope.INSTANCE, Integer.valueOf(localIndex), composerImpl, Integer.valueOf(6));
                return T3.n_2.a;
            }
            case 1: {
                h0_2 intervals = ((C.u_2) this.owner).b.b;
                int itemIndex = this.index;
                B.j_2 interval = intervals.e(itemIndex);
                int localIndex = itemIndex - interval.a;
                C.o_2 content = (C.o_2) interval.c;
                C.z_2 scope = C.z_2.a;
                Integer contentIndex = localIndex;
                Integer contentFlags = 0;
                content.b.invoke(scope, contentIndex, composerImpl, contentFlags);
                return T3.n_2.a;
            }
            default: {
                z.g_2 provider = (z.g_2) this.owner;
                h0_2 intervals = provider.b.b;
                int itemIndex = this.index;
                B.j_2 interval = intervals.e(itemIndex);
                int localIndex = itemIndex - interval.a;
                h0.d_2 content = ((z.e_2) interval.c).c;
                Integer contentIndex = localIndex;
                Integer contentFlags = 0;
                content.invoke(provider.c, contentIndex, composerImpl, contentFlags);
                return T3.n_2.a;
            }
        }
    }
}
