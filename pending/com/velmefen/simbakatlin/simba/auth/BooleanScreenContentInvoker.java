/*
 * Defers a call to one of five chip-style functions until a two-argument invoke supplies the last
 * two values. The constructor captures a title, a boolean, an i4.a value and an int, and invoke
 * forwards them together with the o_2 argument and the unboxed Integer. The selector picks the
 * target: 0 through 3 map to specific functions, and every other value falls through to the trend
 * chip.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmContentReviewsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmHomeScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmTopContentScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmTrendSectionsKt;

/** Calls one of several (title, selected, onClick) chip composables, chosen by {@link #selector}. */
public final class BooleanScreenContentInvoker implements i4.e_2 {

    /**
     * Forwarded unchanged as the third argument of whichever target runs; it is never called here.
     */
    public final i4.a action;

    /**
     * Only 0 to 3 have dedicated cases, so 4, -1 or any other value reaches the default branch.
     */
    public final int selector;

    public final String title;

    public final boolean enabled;

    /**
     * Forwarded as the fourth argument, ahead of the two values that invoke receives.
     */
    public final int filter;

    /**
     * The argument order differs from the field order: selector comes last here but is the first
     * value read in invoke.
     */
    public BooleanScreenContentInvoker(String title, boolean enabled, i4.a action, int filter, int selector) {
        this.selector = selector;
        this.title = title;
        this.enabled = enabled;
        this.action = action;
        this.filter = filter;
    }

    /**
     * Every branch does the same casts, so a non-Integer second argument fails with
     * ClassCastException before any target runs, and a null one fails with NullPointerException on
     * unboxing.
     */
    @Override // i4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.selector) {
            case 0: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                i4.a clickAction = this.action;
                int filterValue = this.filter;
                return SimbaLoginScreenKt.ModeTabContent(this.title, this.enabled, clickAction, filterValue, composer, intValue);
            }
            case 1: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                i4.a clickAction = this.action;
                int filterValue = this.filter;
                return FilmContentReviewsScreenKt.rerunContentReviewTab(this.title, this.enabled, clickAction, filterValue, composer, intValue);
            }
            case 2: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                i4.a clickAction = this.action;
                int filterValue = this.filter;
                return FilmHomeScreenKt.topKindChip(this.title, this.enabled, clickAction, filterValue, composer, intValue);
            }
            case 3: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                i4.a clickAction = this.action;
                int filterValue = this.filter;
                return FilmTopContentScreenKt.kindChip(this.title, this.enabled, clickAction, filterValue, composer, intValue);
            }
            default: {
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                i4.a clickAction = this.action;
                int filterValue = this.filter;
                return FilmTrendSectionsKt.recomposeTrendKindChip(this.title, this.enabled, clickAction, filterValue, composer, intValue);
            }
        }
    }
}
