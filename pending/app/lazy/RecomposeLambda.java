/*
 * Composable body that renders one provider item at a fixed index, or tells the composer to skip
 * when its change flags allow it.
 */
package app.lazy;

import core.Unit;
import functions.BinaryLambda;
import runtime.Composer;
import runtime.ComposerImpl;

public final class RecomposeLambda implements BinaryLambda {
    public final LazyItemProvider provider;
    public final int index;
    public final Object item;

    public RecomposeLambda(int index, LazyItemProvider provider, Object item) {
        this.provider = provider;
        this.index = index;
        this.item = item;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        int changed = ((Number) changedObj).intValue();
        // Low two bits equal to 2 mark the call as skippable, e.g. changed=2 gives false and
        // changed=3 gives true.
        boolean notSkippable = (changed & 3) != 2;
        int changedBit = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldRun(changedBit, notSkippable)) {
            Object item = this.item;
            // item is passed as the key argument, and the change flags passed on are always 0.
            this.provider.renderItem(this.index, item, composerImpl, 0);
        } else {
            composerImpl.skip();
        }
        return Unit.INSTANCE;
    }
}
