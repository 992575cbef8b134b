/*
 * Stored arguments for a later composable call, chosen by id. Ids 0 and 1 call Z_2.b and j0_2.b
 * with value, payload as V0.M_2, callback as a two-argument lambda, the composer and flags. Id 2,
 * set only by the list constructor, calls FilmPlayerScreenKt.L with the list.
 */
package ui.internal;

import X.Z_2;
import X.j0_2;

import com.velmefen.simbakatlin.simba.player.FilmPlayerScreenKt;

import java.util.List;

public final class ScreenContentLambda implements i4.e_2 {
    /**
     * Holds a V0.M_2 for ids 0 and 1 and a List for id 2, so its cast in invoke depends on id.
     */
    public final Object payload;
    public final long value;
    public final T3.c_2 callback;
    public final int changed;
    public final int id;

    @Override
    public final Object invoke(Object input, Object changedInput) {
        switch (this.id) {
            case 0:
                Z.o_2 composer = (Z.o_2) input;
                ((Integer) changedInput).intValue();
                // In ids 0 and 1 the captured changed has bit 1 forced on before Z.b_2.A, and the
                // incoming Integer is unboxed but not used.
                int flags = Z.b_2.A(this.changed | 1);
                Z_2.b(this.value, (V0.M_2) this.payload, (i4.e_2) this.callback, composer, flags);
                return T3.n_2.a;
            case 1:
                Z.o_2 composer2 = (Z.o_2) input;
                ((Integer) changedInput).intValue();
                int flags2 = Z.b_2.A(this.changed | 1);
                j0_2.b(this.value, (V0.M_2) this.payload, (i4.e_2) this.callback, composer2, flags2);
                return T3.n_2.a;
            default:
                Z.o_2 composer3 = (Z.o_2) input;
                // Id 2 passes the raw changed and the incoming int separately instead of combining
                // them.
                return FilmPlayerScreenKt.L((List) this.payload, this.value, (i4.c_2) this.callback, this.changed, composer3, ((Integer) changedInput).intValue());
        }
    }

    /**
     * The caller chooses id here and is expected to pass 0 or 1, since any other value reaches the
     * branch that casts payload to List.
     */
    public ScreenContentLambda(long value, V0.M_2 style, i4.e_2 content, int changed, int id) {
        this.id = id;
        this.value = value;
        this.payload = style;
        this.callback = content;
        this.changed = changed;
    }

    /**
     * Fixes id to 2, so invoke always takes the default branch for this form.
     */
    public ScreenContentLambda(List list, long value, i4.c_2 callback, int changed) {
        this.id = 2;
        this.payload = list;
        this.value = value;
        this.callback = callback;
        this.changed = changed;
    }
}
