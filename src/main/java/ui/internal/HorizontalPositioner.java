/*
 * Returns a menu's horizontal coordinate from anchor bounds, window size, menu width and layout
 * direction.
 */
package ui.internal;

public interface HorizontalPositioner {
    int position(androidx.compose.ui.unit.IntRect anchorBounds, long windowSize, int menuWidth, androidx.compose.ui.unit.LayoutDirection layoutDirection);
}
