/*
 * Vertical menu placement: it lines up an alignment point inside the anchor with one inside the
 * menu and then adds a pixel offset. equals, hashCode and toString all cover the three fields.
 */
package ui.internal;

public final class VerticalMenuPositionProvider implements VerticalPositioner {
    public final l0.i_2 menuAlignment;
    public final l0.i_2 anchorAlignment;
    public final int offset;

    public VerticalMenuPositionProvider(l0.i_2 menuAlignment, l0.i_2 anchorAlignment, int offset) {
        this.menuAlignment = menuAlignment;
        this.anchorAlignment = anchorAlignment;
        this.offset = offset;
    }

    @Override
    public final int position(h1.k_2 anchorBounds, long windowSize, int menuHeight) {
        // Unlike the horizontal provider, this has no layout-direction branch, so the offset is
        // always added. Example: b = 200, anchor point 20, menu point 50 and offset 4 give 200 +
        // 20 - 50 + 4 = 174.
        return anchorBounds.b + this.anchorAlignment.a(0, anchorBounds.b()) + (-this.menuAlignment.a(0, menuHeight)) + this.offset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof VerticalMenuPositionProvider)) {
            return false;
        }
        VerticalMenuPositionProvider that = (VerticalMenuPositionProvider) other;
        return this.menuAlignment.equals(that.menuAlignment) && this.anchorAlignment.equals(that.anchorAlignment)
                && this.offset == that.offset;
    }

    @Override
    public final int hashCode() {
        // Built from menuAlignment.a, anchorAlignment.a and offset, which are the fields equals
        // compares, so equal providers hash equally.
        int result = Float.floatToIntBits(this.menuAlignment.a) * 31;
        return o.c_2.n(this.anchorAlignment.a, result, 31) + this.offset;
    }

    @Override
    public final String toString() {
        return Z.u_2.u(new StringBuilder("Vertical(menuAlignment=").append(this.menuAlignment)
                .append(", anchorAlignment=").append(this.anchorAlignment).append(", offset="), this.offset, ')');
    }

}
