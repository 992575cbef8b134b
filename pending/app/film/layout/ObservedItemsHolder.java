/*
 * Builds a single h0_2 in the constructor, adding itemCount entries backed by a KeyedItemProvider
 * over the given callback and factory. k() returns that same instance on every call.
 */
package app.film.layout;

import B.h0_2;

public final class ObservedItemsHolder extends B.H_2 {
    public final h0_2 items;

    public ObservedItemsHolder(i4.g_2 contentFactory, i4.c_2 centerCallback, int itemCount) {
        super();
        h0_2 items = new h0_2();
        items.a(itemCount, new KeyedItemProvider(centerCallback, contentFactory));
        this.items = items;

    }

    @Override
    public final h0_2 k() {
        return this.items;
    }
}
