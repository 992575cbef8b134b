/*
 * Immutable pair of anchors and a coroutine scope, both fixed in the constructor.
 */
package ui.internal;

public final class DraggableStateHolder {
    public final androidx.compose.foundation.MutatePriority anchors;
    public final kotlinx.coroutines.Job scope;


    public DraggableStateHolder(androidx.compose.foundation.MutatePriority anchors, kotlinx.coroutines.Job scope) {
        this.anchors = anchors;
        this.scope = scope;
    }
}
