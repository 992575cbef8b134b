/*
 * Cancellation signal with a fixed message. fillInStackTrace installs the shared Z_2.a_2 trace
 * instead of capturing the current stack.
 */
package ui.internal;

import X.Z_2;

import java.util.concurrent.CancellationException;

public final class AnchoredDragFinishedException extends CancellationException {
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(Z_2.a_2);
        return this;
    }

    public AnchoredDragFinishedException() {
        super("Anchored drag finished");
    }

}
