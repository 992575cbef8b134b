/*
 * Immutable pair of anchors and a coroutine scope, both fixed in the constructor.
 */
package ui.internal;

public final class DraggableStateHolder {
    public final r.d0_2 anchors;
    public final s4.W_2 scope;


    public DraggableStateHolder(r.d0_2 anchors, s4.W_2 scope) {
        this.anchors = anchors;
        this.scope = scope;
    }
}
