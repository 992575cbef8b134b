/*
 * Measures one line of a lazy grid. measureLine asks the line provider which items and spans the
 * line holds and walks them in order while accumulating a slot position. spanWidth turns each
 * item's span into fixed-width constraints from the shared slot offsets and widths. The item
 * measurer then builds each item, and the results are packaged into a LazyLine.
 */
package app.dispatch;

import java.util.List;

public final class LazyLineMeasurer {
    public final LineSizes slots;
    public final LineSizes sizes;
    public final int totalCount,
    spacing;
    public final LazyItemMeasurer itemMeasurer;
    public final LineSpanProvider lineProvider;

    public LazyLineMeasurer(LineSizes slots, int totalCount, int spacing, LazyItemMeasurer itemMeasurer, LineSpanProvider lineProvider) {
        this.slots = slots;
        this.sizes = slots;
        this.totalCount = totalCount;
        this.spacing = spacing;
        this.itemMeasurer = itemMeasurer;
        this.lineProvider = lineProvider;
    }

    public final long spanWidth(int lineIndex, int lane) {
        final LineSizes sizes = this.sizes;
        final int[] widths = sizes.widths;
        int start;
        if (lane == 1) {
            start = widths[lineIndex];
        } else {
            // Width from the start of the first slot to the end of the last spanned slot.
            final int last = lane + lineIndex - 1;
            final int[] offsets = sizes.offsets;
            // For example, offsets {0, 110, 220}, widths {100, 100, 100}, start slot 0 and span 2
            // give 110 + 100 - 0 = 210.
            start = offsets[last] + widths[last] - offsets[lineIndex];
        }
        int width = start;
        if (start < 0) {
            width = 0;
        }
        if (width < 0) {
            h1.i_2.a("width must be >= 0");
        }
        // The width is both bounds of one axis, and 0 to Integer.MAX_VALUE is passed for the
        // other.
        return h1.b_2.h(width, width, 0, Integer.MAX_VALUE);
    }

    public final LazyLine measureLine(int line) {
        final LineSpec line2 = this.lineProvider.getLine(line);
        final List list = (List) line2.items;
        final int size = list.size();
        final int startIndex = line2.startIndex;
        final int spacing2;
        // Trailing spacing is dropped for an empty line or for one whose last item is the final
        // item overall, so startIndex 8 with two items and totalCount 10 gives 0.
        if (size != 0 && startIndex + size != this.totalCount) {
            spacing2 = this.spacing;
        }
        else {
            spacing2 = 0;
        }
        final LazyItemInfo[] array = new LazyItemInfo[size];
        int j = 0;
        for (int i = 0; i < size; ++i) {
            final int intValue = (int) ((ItemSpan) list.get(i)).span;
            // j is the first slot of this item, so spans {1, 2} measure the first item at slot 0
            // and the second from slot 1 across two slots.
            final long spanWidth = this.spanWidth(j, intValue);
            final LazyItemInfo measureItem = this.itemMeasurer.measureItem(startIndex + i, spanWidth, j, intValue, spacing2);
            j += intValue;
            array[i] = measureItem;
        }
        return new LazyLine(line, array, this.slots, list, spacing2);
    }
}
