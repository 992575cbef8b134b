/*
 * Returns a menu's vertical coordinate from anchor bounds, window size and menu height.
 */
package ui.internal;

public interface VerticalPositioner {
    int position(androidx.compose.ui.unit.IntRect anchorBounds, long windowSize, int menuHeight);
}
