/*
 * Supplies item count, per-index keys and content types, key lookup, and composable item
 * rendering.
 */
package app.lazy;

import runtime.Composer;

public interface LazyItemProvider {
    void renderItem(int index, Object key, Composer composer, int changed);

    int getItemCount();

    Object getItemKey(int index);

    Object getContentType(int index);

    int indexOf(Object key);
}
