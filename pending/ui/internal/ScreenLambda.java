/*
 * Calls j0_2.c again with the stored value and content, always passing Z.b_2.A(1) as flags. The
 * changed constructor argument is not stored, and the incoming Integer is unboxed but not used.
 */
package ui.internal;

import X.j0_2;

public final class ScreenLambda implements i4.e_2 {
    public final long value;
    public final i4.e_2 content;


    @Override
    public final Object invoke(Object input, Object changedInput) {
        Z.o_2 composer = (Z.o_2) input;
        ((Integer) changedInput).intValue();
        int flags = Z.b_2.A(1);
        j0_2.c(this.value, this.content, composer, flags);
        return T3.n_2.a;
    }

    public ScreenLambda(long value, i4.e_2 content, int changed) {
        this.value = value;
        this.content = content;
    }
}
