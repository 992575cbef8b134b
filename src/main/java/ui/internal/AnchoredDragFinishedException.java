/*
 * Cancellation signal with a fixed message. fillInStackTrace installs an empty trace
 * instead of capturing the current stack.
 */
package ui.internal;

import java.util.concurrent.CancellationException;

public final class AnchoredDragFinishedException extends CancellationException {
    @Override
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }

    public AnchoredDragFinishedException() {
        super("Anchored drag finished");
    }

}
