/*
 * Item provider that holds a key function and a content factory. getKey returns the stored key
 * function, while a() returns the shared B.s_2.j rather than a stored value.
 */
package app.film.layout;

public final class KeyedItemProvider implements B.t_2 {
    public final i4.c_2 key;
    public final i4.g_2 contentFactory;

    public KeyedItemProvider(final i4.c_2 key, final i4.g_2 contentFactory) {
        this.key = key;
        this.contentFactory = contentFactory;
    }

    @Override
    public final i4.c_2 a() {
        return B.s_2.j;
    }

    @Override
    public final i4.c_2 getKey() {
        return key;
    }
}
