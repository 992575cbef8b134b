/*
 * Each holder gets its own A4.d_2 and an AtomicReference that starts as null.
 */
package ui.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class MutatorMutexHolder {

    public final AtomicReference current = new AtomicReference(null);

    public final A4.d_2 mutex = new A4.d_2();
}
