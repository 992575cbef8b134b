/*
 * Holds the four values an icon function needs and forwards them, plus the unboxed second argument
 * of invoke, to one of two targets. A filter of 0 reaches the subscription icon, and any other
 * value reaches the shared icon image function.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmComponentsKt;

import l0.r_2;

import y0.f_2;

/** Calls one of two icon composables, chosen by {@link #filter}. */
public final class FilterScreenInvoker implements i4.e_2 {

    /**
     * Only 0 is special-cased; any other number behaves like 1.
     */
    public final int filter;

    public final f_2 raw;

    public final String state;

    public final r_2 selector;

    /**
     * render and key are passed through as the two ints just before the o_2 argument, in that
     * order.
     */
    public final int render;

    public final int key;

    /**
     * filter is the last constructor parameter even though it drives the dispatch.
     */
    public FilterScreenInvoker(f_2 raw, String state, r_2 selector, int render, int key, int filter) {
        this.filter = filter;
        this.raw = raw;
        this.state = state;
        this.selector = selector;
        this.render = render;
        this.key = key;
    }

    @Override // i4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.filter) {
            case 0: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                int renderValue = this.render;
                int keyValue = this.key;
                return SimbaSubscriptionScreenKt.subscriptionIcon(this.raw, this.state, this.selector, renderValue, keyValue, composer, intValue);
            }
            default: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                int renderValue = this.render;
                int keyValue = this.key;
                return FilmComponentsKt.iconImage(this.raw, this.state, this.selector, renderValue, keyValue, composer, intValue);
            }
        }
    }
}
