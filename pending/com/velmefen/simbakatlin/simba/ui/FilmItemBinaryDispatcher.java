/*
 * Holds one item object and a changed value. On a two-argument invoke(composer, flags), it passes
 * them to one of three item-drawing functions chosen by kind. The item is stored as Object and
 * cast to SocialAiMessage, SocialProfile or SocialFunStats inside the branch. The caller must
 * therefore pair each kind with an item of the matching type, or the cast throws.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.SocialAiMessage;
import com.velmefen.simbakatlin.simba.social.SocialFunStats;
import com.velmefen.simbakatlin.simba.social.SocialProfile;

public final class FilmItemBinaryDispatcher implements i4.e_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final Object item;
    public final int changed;

    /**
     * The argument order is changed, kind, item, unlike the field order.
     */
    public FilmItemBinaryDispatcher(int changed, int kind, Object item) {
        this.kind = kind;
        this.item = item;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        int kind = this.kind;
        Object item = this.item;
        int changed = this.changed;
        Z.o_2 composer = (Z.o_2) composerArg;
        int intValue = ((Number) flags).intValue();
        switch (kind) {
            case 0:
                Z.o_2 composer2 = composer;
                return FilmAiSheetKt.restartAiBubble((SocialAiMessage) item, changed, composer2, intValue);
            case 1:
                Z.o_2 composer3 = composer;
                return FilmProfileExtrasKt.recomposeProfileCard((SocialProfile) item, changed, composer3, intValue);
            default:
                Z.o_2 composer4 = composer;
                // Every kind other than 0 and 1, including negatives, reaches here and needs a
                // SocialFunStats item.
                return FilmProfileExtrasKt.recomposeFunStats((SocialFunStats) item, changed, composer4, intValue);
        }
    }
}
