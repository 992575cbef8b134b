/*
 * Horizontal menu placement: it lines up an alignment point inside the anchor with one inside the
 * menu and then applies a pixel offset. equals, hashCode and toString all cover the same three
 * fields.
 */
package ui.internal;

public final class HorizontalMenuPositionProvider implements HorizontalPositioner {
    public final l0.h_2 menuAlignment;
    public final l0.h_2 anchorAlignment;
    public final int offset;

    public HorizontalMenuPositionProvider(l0.h_2 menuAlignment, l0.h_2 anchorAlignment, int offset) {
        this.menuAlignment = menuAlignment;
        this.anchorAlignment = anchorAlignment;
        this.offset = offset;
    }

    @Override
    public final int position(h1.k_2 anchorBounds, long windowSize, int menuWidth, h1.m_2 layoutDirection) {
        // anchorOffset is computed over the range 0 to anchorBounds.c(), and menuOffset is the
        // negated point computed over the menu width. Both depend on layoutDirection.
        int anchorOffset = this.anchorAlignment.a(0, anchorBounds.c(), layoutDirection);
        int menuOffset = -this.menuAlignment.a(0, menuWidth, layoutDirection);
        // In Ltr the offset is added, and otherwise it is subtracted. Example: with a = 100,
        // anchorOffset 40, menuOffset -30 and offset 8, Ltr gives 118 and the other direction
        // gives 102.
        if (layoutDirection == h1.m_2.Ltr) {
            return anchorBounds.a + anchorOffset + menuOffset + this.offset;
        }
        return (anchorBounds.a + anchorOffset + menuOffset) - this.offset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HorizontalMenuPositionProvider)) {
            return false;
        }
        HorizontalMenuPositionProvider that = (HorizontalMenuPositionProvider) other;
        return this.menuAlignment.equals(that.menuAlignment) && this.anchorAlignment.equals(that.anchorAlignment)
                && this.offset == that.offset;
    }

    @Override
    public final int hashCode() {
        // Combines the bits of menuAlignment.a, anchorAlignment.a through o.c_2.n, and offset.
        // These are the same fields equals compares, so equal providers hash equally.
        int result = Float.floatToIntBits(this.menuAlignment.a) * 31;
        return o.c_2.n(this.anchorAlignment.a, result, 31) + this.offset;
    }

    @Override
    public final String toString() {
        return Z.u_2.u(new StringBuilder("Horizontal(menuAlignment=").append(this.menuAlignment)
                .append(", anchorAlignment=").append(this.anchorAlignment).append(", offset="), this.offset, ')');
    }

}
