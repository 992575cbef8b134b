/*
 * Holds one laid-out line of placeables. The constructor finds the largest cross size, place()
 * gives each item a pair of coordinates in positions, and shiftPositions() moves the main-axis
 * coordinates by an offset. positions stores two ints per item, in slots 2i and 2i+1. Until place
 * runs, positions holds zeros and crossAxisOffset stays at Integer.MIN_VALUE.
 */
package app.film.layout;

import I0.c0_2;

import java.util.List;

import t.i0_2;

public final class MeasuredLine {

    public final int index;
    public final List<c0_2> items;
    public final boolean reverse ;

    public final long size;
    public final Object key;

    public final l0.i_2 verticalAlignment;
    public final h1.m_2 layoutDirection;

    public final int maxCrossSize;
    public final int[] positions;
    public int mainAxisPosition;
    public int crossAxisOffset;

    public MeasuredLine(int index, int crossAxisSpacing, List items, long crossAxisSize, Object key, l0.i_2 verticalAlignment, h1.m_2 layoutDirection) {
        i0_2 orientation = i0_2.Vertical;
        this.index = index;
        this.items = items;
        this.size = crossAxisSize;
        this.key = key;
        this.verticalAlignment = verticalAlignment;
        this.layoutDirection = layoutDirection;

        this.reverse = false;
        int maxCrossAS = 0;
        int size = this.items.size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++) {
            c0_2 placeable = this.items.get(itemIndex);
            // Keeps the largest k among the placeables. For example, k values 40, 60 and 50 give
            // maxCrossSize 60, and an empty list leaves 0.
            maxCrossAS = Math.max(maxCrossAS, !this.reverse ? placeable.k : placeable.j);
        }
        this.maxCrossSize = maxCrossAS;
        // Two ints per item, so three items take six slots.
        this.positions = new int[this.items.size() * 2];
        this.crossAxisOffset = Integer.MIN_VALUE;
    }

    /**
     * Adds offset to mainAxisPosition and to the main-axis slot of each pair: even slots when
     * reverse is false, odd slots otherwise. For example, with reverse false, positions {0,5,40,5}
     * and offset 10 become {10,5,50,5}.
     */
    public final void shiftPositions(int offset) {
        this.mainAxisPosition += offset;
        int[] positionArray = this.positions;
        int length = positionArray.length;
        for (int slot = 0; slot < length; slot++) {
            if ((this.reverse && slot % 2 == 1) || (!this.reverse && slot % 2 == 0)) {
                positionArray[slot] = positionArray[slot] + offset;
            }
        }
    }

    /**
     * Places items one after another starting at mainAxisOffset, with each item advancing the
     * running position by its size. The other coordinate comes from alignment, and crossAxisOffset
     * is chosen by reverse.
     */
    public final void place(int mainAxisOffset, int crossAxisLayoutSize, int alignmentSpace) {
        this.mainAxisPosition = mainAxisOffset;
        this.crossAxisOffset = this.reverse ? alignmentSpace : crossAxisLayoutSize;
        int mainAxisSize = mainAxisOffset;
        List<c0_2> list = this.items;
        int size = list.size();
        for (int itemIndex = 0; itemIndex < size; itemIndex++) {
            c0_2 placeable = list.get(itemIndex);
            int slot = itemIndex * 2;
            int[] positionArray = this.positions;
            if (this.reverse) {
                h1.m_2 direction = this.layoutDirection;
                h1.m_2 ltr = h1.m_2.Ltr;
                float itemAlignment = 0.0f;
                float one = 1.0f;
                float two = 2.0f;
                float adjustedAlignment = direction != ltr ? -1 * itemAlignment : itemAlignment;
                int crossPosition = Math.round((( one+ adjustedAlignment) *
                        ((crossAxisLayoutSize - placeable.j) / two)));
                positionArray[slot] = crossPosition;
                positionArray[slot + 1] = mainAxisSize;
                mainAxisSize += placeable.k;
            } else {
                // The even slot gets the running main position and the odd slot the position from
                // verticalAlignment. For example, offset 0 and j values 100 and 80 put the items
                // at 0 and 100.
                positionArray[slot] = mainAxisSize;
                int nextSlot = slot + 1;
               int alignedPosition = 0;
                // Without an alignment no cross position can be computed, so the message is
                // reported and K3.s_2 is thrown before anything is written to the odd slot.
                if (verticalAlignment ==null) {
                    w.b_2.b("null verticalAlignment");
                    throw new K3.s_2();
                }
                alignedPosition = verticalAlignment.a(placeable.k, alignmentSpace);

                positionArray[nextSlot] = alignedPosition;
                mainAxisSize += placeable.j;
            }
        }
    }

}
