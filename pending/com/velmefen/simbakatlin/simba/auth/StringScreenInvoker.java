/*
 * Forwards one captured text, the o_2 and the unboxed flags to one of three single-text functions
 * chosen by variant: 0 for the login mode tab label, 1 for an extras section title, and anything
 * else for a tweets section title.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmTweetsScreenKt;

/** Calls one of several single-text composables, chosen by {@link #variant}. */
public final class StringScreenInvoker implements i4.e_2 {
    public final int variant;

    /**
     * Passed unchanged as the only data argument, with no null check here.
     */
    public final String title;

    /**
     * variant comes last; a value such as 7 behaves like 2.
     */
    public StringScreenInvoker(String str, int variant) {
        this.variant = variant;
        this.title = str;
    }

    @Override // i4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        String str = this.title;
        o_2 composer = (o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (variant) {
            case 0:
                return SimbaLoginScreenKt.ModeTabLabel(str, composer, intValue);
            case 1:
                return FilmProfileExtrasKt.extrasSectionTitle(str, composer, intValue);
            default:
                return FilmTweetsScreenKt.tweetsSectionTitle(str, composer, intValue);
        }
    }
}
