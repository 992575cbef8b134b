/*
 * Declares read access to a lazy layout's visible range, item keys, sizes and offsets, plus
 * scrolling and reset.
 */
package app.lazy;

public interface LazyItemInfo {
    int getFirstVisibleIndex();

    int getLastVisibleIndex();

    int getIndex();

    Object getKey();

    int getSizePx();

    boolean hasMore();

    void scrollTo(int offsetPx, int viewportStartPx, int viewportEndPx);

    void reset();

    int getTotalCount();

    Object getKeyAt(int index);

    long getOffset(int index);
}
