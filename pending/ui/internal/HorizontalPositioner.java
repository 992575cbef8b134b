/*
 * Returns a menu's horizontal coordinate from anchor bounds, window size, menu width and layout
 * direction.
 */
package ui.internal;

public interface HorizontalPositioner {
    int position(h1.k_2 anchorBounds, long windowSize, int menuWidth, h1.m_2 layoutDirection);
}
