/*
 * Boolean-taking coroutine body. create builds a fresh instance that shares state and stores the
 * Boolean, invoke runs create and then invokeSuspend, and invokeSuspend calls state.a() only when
 * the stored value is false.
 */
package ui.internal;

import W.w2_2;

public final class ChangeObserverLambda extends Z3.i_2 implements i4.e_2 {
    public boolean value;
    public final w2_2 state;

    public ChangeObserverLambda(w2_2 state, X3.c_2 completion) {
        super(2, completion);
        this.state = state;
    }

    @Override
    public final X3.c_2 create(Object input, X3.c_2 completion) {
        ChangeObserverLambda changeObserverLambda = new ChangeObserverLambda(this.state, completion);
        changeObserverLambda.value = (Boolean) input;
        return changeObserverLambda;
    }

    @Override
    public final Object invoke(Object input, Object completion) {
        ((Boolean) input).booleanValue();
        return ((ChangeObserverLambda) create((Boolean) input, (X3.c_2) completion)).invokeSuspend(T3.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Y3.a suspended = Y3.a.COROUTINE_SUSPENDED;
        J4.e_2.P(result);
        // A true value skips the call. Both paths return T3.n_2.a at once and never suspend.
        if (!this.value) {
            this.state.a();
        }
        return T3.n_2.a;
    }
}
