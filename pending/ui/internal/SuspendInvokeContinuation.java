/*
 * Continuation that saves the resumed result and sets the sign bit of label. It then calls
 * androidx.compose.material3.internal.a.a again with two nulls and itself.
 */
package ui.internal;

public final class SuspendInvokeContinuation extends Z3.c_2 {
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        label |= Integer.MIN_VALUE;
        return androidx.compose.material3.internal.a.a(null, null, this);
    }

    public SuspendInvokeContinuation(X3.c_2 completion) {
        super(completion);
    }
}
