/*
 * Forwards a single captured int, together with the two invoke arguments, to one of five functions
 * chosen by variant. Both arguments are cast before the switch, so a wrong type fails whichever
 * variant is selected.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmAiSheetKt;
import com.velmefen.simbakatlin.simba.ui.FilmCommunitySectionsKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;

/** Calls one of several composables taking only their flags, chosen by {@link #variant}. */
public final class IntScreenInvoker implements i4.e_2 {
    /**
     * Values 0 to 3 select named targets; everything else, including negatives, selects the
     * profile item.
     */
    public final int variant;

    /**
     * Captured once and passed as the first argument to every target; it is separate from the int
     * unboxed from invoke's second argument.
     */
    public final int changed;

    /**
     * The parameter order is (changed, variant), the reverse of the field declarations.
     */
    public IntScreenInvoker(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override // i4.e_2
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.variant;
        int changedValue = this.changed;
        o_2 composer = (o_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (variant) {
            case 0:
                return SimbaSubscriptionScreenKt.subscriptionIndexItem(changedValue, composer, intValue);
            case 1:
                return FilmAiSheetKt.recomposeAiWelcome(changedValue, composer, intValue);
            case 2:
                return FilmCommunitySectionsKt.restartRailLoading(changedValue, composer, intValue);
            case 3:
                return FilmProfileExtrasKt.extrasIndexItem(changedValue, composer, intValue);
            default:
                return FilmProfileScreenKt.profileIndexItem(changedValue, composer, intValue);
        }
    }
}
