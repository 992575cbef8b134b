/*
 * Returns a menu's vertical coordinate from anchor bounds, window size and menu height.
 */
package ui.internal;

public interface VerticalPositioner {
    int position(h1.k_2 anchorBounds, long windowSize, int menuHeight);
}
