/*
 * Binds a FilmPlayerActivity to one of four content functions, each taking a composer of type o_2
 * and an Integer. The variant picks which activity content method receives them.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.o_2;

import i4.e_2;

// Shared composable lambda class; variant selects the body.
public final class ActivityPairFunction implements e_2 {
    public final int variant;
    public final FilmPlayerActivity activity;

    public ActivityPairFunction(FilmPlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        // Both arguments are cast before the switch, so a wrong argument type fails even on the
        // default branch, and a null Integer throws on unboxing.
        o_2 composer = (o_2) obj;
        int intValue = (Integer) obj2;
        switch (variant) {
            case 0:
                return FilmPlayerActivity.playerScreenContent(this.activity, composer, intValue);
            case 1:
                return FilmPlayerActivity.settingsSheetContent(this.activity, composer, intValue);
            case 2:
                return FilmPlayerActivity.subtitleSheetContent(this.activity, composer, intValue);
            // Any variant other than 0, 1 or 2 renders the quality sheet.
            default:
                return FilmPlayerActivity.qualitySheetContent(this.activity, composer, intValue);
        }
    }
}
