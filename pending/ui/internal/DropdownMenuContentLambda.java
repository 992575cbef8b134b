/*
 * Stores every argument of j0_2.a so the call can be replayed later as a two-argument composable
 * body. invoke supplies only the composer, the two flag ints and the stored values.
 */
package ui.internal;

import W.d2_2;
import W.g2_2;

import X.j0_2;
import X.k0_2;

public final class DropdownMenuContentLambda implements i4.e_2 {
    public final CharSequence text;
    public final i4.e_2 content;
    public final g2_2 state;
    public final h0.d_2 firstComposable;
    public final i4.e_2 secondContent;
    public final i4.e_2 thirdContent;
    public final h0.d_2 secondComposable;
    public final i4.e_2 fourthContent;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final v.j_2 source;
    public final x.V_2 layoutValues;
    public final d2_2 appearance;
    public final h0.d_2 thirdComposable;
    /**
     * Two masks exist because j0_2.a takes two flag ints after the composer. Only this one has bit
     * 1 forced on in invoke.
     */
    public final int changed;
    public final int changed1;

    /**
     * Parameters are stored in the same order j0_2.a takes them, and invoke passes them straight
     * through. If either signature changes, this constructor, the fields and the call in invoke
     * must be kept in step.
     */
    public DropdownMenuContentLambda(CharSequence text, i4.e_2 content, g2_2 state, h0.d_2 firstComposable,
            i4.e_2 secondContent, i4.e_2 thirdContent, h0.d_2 secondComposable, i4.e_2 fourthContent,
            boolean firstFlag, boolean secondFlag, v.j_2 source, x.V_2 layoutValues, d2_2 appearance,
            h0.d_2 thirdComposable, int changed, int changed1) {
        k0_2[] entries = k0_2.$VALUES;
        this.text = text;
        this.content = content;
        this.state = state;
        this.firstComposable = firstComposable;
        this.secondContent = secondContent;
        this.thirdContent = thirdContent;
        this.secondComposable = secondComposable;
        this.fourthContent = fourthContent;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.source = source;
        this.layoutValues = layoutValues;
        this.appearance = appearance;
        this.thirdComposable = thirdComposable;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override
    public final Object invoke(Object input, Object changedInput) {
        Z.o_2 composer = (Z.o_2) input;
        ((Integer) changedInput).intValue();
        // Example: a changed of 6 becomes 7 before Z.b_2.A is applied, while changed1 goes into
        // Z.b_2.A unmodified.
        int flags = Z.b_2.A(this.changed | 1);
        int flags1 = Z.b_2.A(this.changed1);
        k0_2[] entries = k0_2.$VALUES;
        // The composer comes from the caller at invoke time, and every other argument was fixed at
        // construction.
        j0_2.a(this.text, this.content, this.state, this.firstComposable, this.secondContent, this.thirdContent,
                this.secondComposable, this.fourthContent, this.firstFlag, this.secondFlag, this.source,
                this.layoutValues, this.appearance, this.thirdComposable, composer, flags, flags1);
        return T3.n_2.a;
    }
}
