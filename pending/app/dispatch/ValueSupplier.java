/*
 * Produces a value from one shared state holder on each invoke, and kind selects how the holder is
 * read. The first kinds read the holder's current value and either wrap it, call it, cast it or
 * null-check it. The remaining kinds pass the holder itself to screen-level functions that compute
 * the result. The holder is read at invoke time, not at construction, so each call sees its
 * current value.
 */
package app.dispatch;

import Z.e0_2;

import com.velmefen.simbakatlin.simba.auth.SimbaLoginScreenKt;
import com.velmefen.simbakatlin.simba.auth.SimbaSubscriptionScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmCommentsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDetailScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDownloadsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmMenuScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;

public final class ValueSupplier implements i4.a {
    public final int kind;
    public final e0_2 state;

    /**
     * Kind values 0 to 28 have their own branches, and any other value, negative ones included,
     * falls through to the default.
     */
    public ValueSupplier(e0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // The stored value is an i4.c_2 callback, and a new StringCallbackWrapper is built
                // around it on each call, so repeated calls return distinct wrappers.
                return new StringCallbackWrapper((i4.c_2) this.state.getValue());
            }
            case 1: {
                // The state holds a supplier rather than a result. The supplier is invoked now and
                // its output is cast to B.C_2, so an output of any other type fails with a
                // ClassCastException.
                return (B.C_2) ((i4.a) this.state.getValue()).invoke();
            }
            case 2: {
                return (Boolean) this.state.getValue();
            }
            case 3: {
                final I0.y_2 value = (I0.y_2) this.state.getValue();
                // Kinds 3 to 5 share this check: a null value is reported through w.b_2.d and then
                // K3.s_2 is thrown, so callers never receive null from these kinds.
                if (value == null) {
                    w.b_2.d("Required value was null.");
                    throw new K3.s_2();
                } else {
                    return value;
                }
            }
            case 4: {
                final I0.y_2 value = (I0.y_2) this.state.getValue();
                if (value == null) {
                    w.b_2.d("Required value was null.");
                    throw new K3.s_2();
                } else {
                    return value;
                }
            }
            case 5: {
                final I0.y_2 value = (I0.y_2) this.state.getValue();
                if (value == null) {
                    w.b_2.d("Required value was null.");
                    throw new K3.s_2();
                } else {
                    return value;
                }
            }
            case 6: {
                // Unlike kinds 3 to 5, this kind returns a null value as it is.
                return (I0.y_2) this.state.getValue();
            }
            case 7: {
                // From this kind on, the holder itself is passed along instead of its value, so
                // the callee decides what to read and when.
                return SimbaLoginScreenKt.w(this.state);
            }
            case 8: {
                return SimbaLoginScreenKt.s(this.state);
            }
            case 9: {
                return SimbaLoginScreenKt.y(this.state);
            }
            case 10: {
                return SimbaSubscriptionScreenKt.c(this.state);
            }
            case 11: {
                return SimbaSubscriptionScreenKt.j(this.state);
            }
            case 12: {
                return FilmCommentsScreenKt.p(this.state);
            }
            case 13: {
                return FilmCommentsScreenKt.C(this.state);
            }
            case 14: {
                return FilmDetailScreenKt.X(this.state);
            }
            case 15: {
                return FilmDetailScreenKt.j0(this.state);
            }
            case 16: {
                return FilmDetailScreenKt.w0(this.state);
            }
            case 17: {
                return FilmDownloadsScreenKt.f(this.state);
            }
            case 18: {
                return FilmDownloadsScreenKt.y(this.state);
            }
            case 19: {
                return FilmMenuScreenKt.e(this.state);
            }
            case 20: {
                return FilmMenuScreenKt.u(this.state);
            }
            case 21: {
                return FilmProfileExtrasKt.T(this.state);
            }
            case 22: {
                return FilmProfileExtrasKt.A(this.state);
            }
            case 23: {
                return FilmProfileExtrasKt.v(this.state);
            }
            case 24: {
                return FilmProfileExtrasKt.J(this.state);
            }
            case 25: {
                return FilmProfileExtrasKt.s(this.state);
            }
            case 26: {
                return FilmProfileExtrasKt.z(this.state);
            }
            case 27: {
                return FilmProfileScreenKt.W(this.state);
            }
            case 28: {
                return FilmProfileScreenKt.S(this.state);
            }
            default: {
                // The default covers every kind after 28 and delegates to FilmProfileScreenKt.Z
                // with the same holder.
                return FilmProfileScreenKt.Z(this.state);
            }
        }
    }
}
