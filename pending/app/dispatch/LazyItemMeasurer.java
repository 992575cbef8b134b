/*
 * Builds the measurement record for one item of a lazy grid-style layout. measureItem reads the
 * item's key and content type from the item source and obtains a list through the inherited c call
 * for the given constraints. It takes the cross-axis size from those constraints and bundles all
 * of these with the layout direction, both spacing values, the stored constraints and the scope's
 * item layout into a LazyItemInfo.
 */
package app.dispatch;

import java.util.List;

public final class LazyItemMeasurer extends B.I_2 {
    public final B.F_2 density;
    public final B.F_2 densityHolder;
    public final long constraints;
    public final GridLayoutState scope;
    public final ItemSource itemProvider;
    public final int spacing,
    itemCount,
    crossAxisSpacing;

    public LazyItemMeasurer(ItemSource itemProvider, B.F_2 density, int itemCount, GridLayoutState scope, int spacing, int crossAxisSpacing, long constraints) {
        super(0);
        this.itemProvider = itemProvider;
        this.density = density;
        this.scope = scope;
        this.spacing = spacing;
        this.crossAxisSpacing = crossAxisSpacing;
        this.constraints = constraints;
        this.densityHolder = density;
        this.itemCount = itemCount;
    }

    public final LazyItemInfo measureItem(int index, long resolvedConstraints, int line, int lane, int mainAxisSizeIncludingSpacing) {
        final ItemSource itemProvider = this.itemProvider;
        final Object key = itemProvider.b(index);
        final Object contentType = itemProvider.items.j(index);
        // The list is requested with the resolved per-item constraints, not the stored constraints
        // field, which is passed separately into the result.
        final List list = c(this.densityHolder, index, resolvedConstraints);
        int fixedSize;
        // The cross axis size comes from the fixed width, or else the fixed height.
        if (h1.a.f(resolvedConstraints)) {
            fixedSize = h1.a.j(resolvedConstraints);
        }
        else {
            // With neither a fixed width nor a fixed height, the message is reported through
            // w.b_2.a, and if that returns, the height bound is still read.
            if (!h1.a.e(resolvedConstraints)) {
                w.b_2.a("does not have fixed height");
            }
            fixedSize = h1.a.i(resolvedConstraints);
        }
        final h1.m_2 layoutDirection = this.density.k.getLayoutDirection();
        final androidx.compose.foundation.lazy.layout.b_2 itemLayout = this.scope.itemLayout;
        final int n2 = this.crossAxisSpacing;
        final long n3 = this.constraints;
        final int n4 = this.spacing;
        return new LazyItemInfo(index, key, fixedSize, mainAxisSizeIncludingSpacing, layoutDirection, n4, n2, list, n3, contentType, itemLayout, resolvedConstraints, line, lane);
    }
}
