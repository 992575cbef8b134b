/*
 * Draws a SimbaSource as a card or a row through one two-argument callback. invoke casts the first
 * argument to Z.o_2, unboxes the second to an int, and passes both with the source, content
 * callback and index to the FilmComponentsKt function the selector picks.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.data.SimbaSource;

public final class SimbaComponentInvoker implements i4.e_2 {
    // 0 renders the source card, anything else the source row.
    public final int selector;
    public final SimbaSource source;
    public final i4.a content;
    public final int index;

    /**
     * The third argument is the index and the fourth the selector, the reverse of the field order.
     */
    public SimbaComponentInvoker(SimbaSource source, i4.a content, int i, int i1) {
        this.selector = i1;
        this.source = source;
        this.content = content;
        this.index = i;
    }

    @Override
    public final Object invoke(Object composer, Object value) {
        int selector = this.selector;
        Z.o_2 c = (Z.o_2) composer;
        int intValue = (Integer) value;
        switch (selector) {
            case 0:
                return FilmComponentsKt.sourceCard(this.source, this.content, this.index, c, intValue);
            default:
                return FilmComponentsKt.sourceRow(this.source, this.content, this.index, c, intValue);
        }
    }
}
