/*
 * Captures a text and an int and forwards them, with the o_2 and unboxed flags, to one of six
 * two-value functions chosen by variant. Casting and unboxing happen before the switch, so invalid
 * arguments fail alike for every variant.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmComponentsKt;
import com.velmefen.simbakatlin.simba.ui.FilmDetailScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmMenuScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;

/** Calls one of several (label, int) composables, chosen by {@link #variant}. */
public final class StringIntScreenInvoker implements i4.e_2 {
    /**
     * 0 to 4 select a named target; any other value uses the profile tab label.
     */
    public final int variant;

    public final String label;

    /**
     * Despite its name this is data passed as the second argument to each target, and it plays no
     * part in the dispatch.
     */
    public final int selector;

    /**
     * The order is (label, selector, variant), with variant last.
     */
    public StringIntScreenInvoker(String str, int selector, int variant) {
        this.variant = variant;
        this.label = str;
        this.selector = selector;
    }

    @Override // i4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        String str = this.label;
        o_2 composer = (o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // For example, with variant 3, label "x" and selector 4, invoke calls ratingPill("x", 4,
        // o_2, flags).
        switch (variant) {
            case 0:
                return SimbaLoginScreenKt.PhoneSummaryContent(str, this.selector, composer, intValue);
            case 1:
                return FilmComponentsKt.labeledCount(str, this.selector, composer, intValue);
            case 2:
                return FilmDetailScreenKt.detailLabel(str, this.selector, composer, intValue);
            case 3:
                return FilmDetailScreenKt.ratingPill(str, this.selector, composer, intValue);
            case 4:
                return FilmMenuScreenKt.sectionTitleItem(str, this.selector, composer, intValue);
            default:
                return FilmProfileScreenKt.profileTabLabel(str, this.selector, composer, intValue);
        }
    }
}
