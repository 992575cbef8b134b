/*
 * Each holder gets its own Mutex and an AtomicReference that starts as null.
 */
package ui.internal;

import java.util.concurrent.atomic.AtomicReference;

public final class MutatorMutexHolder {

    public final AtomicReference current = new AtomicReference(null);

    public final kotlinx.coroutines.sync.Mutex mutex = kotlinx.coroutines.sync.MutexKt.Mutex(false);
}
