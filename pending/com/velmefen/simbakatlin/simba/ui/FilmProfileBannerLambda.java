/*
 * Carries two untyped slots whose real types depend on the variant. When invoked with four
 * arguments, it casts the slots and the arguments to match one of three helpers. Variant 0 expects
 * a List and a String, variant 1 a SocialProfilePlaylist and a FilmController, and any other
 * variant a List and a FilmSocialController.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import java.util.List;

public final class FilmProfileBannerLambda implements i4.g_2 {
    public final int variant;
    public final Object data;
    public final Object extra;

    public FilmProfileBannerLambda(int i, Object obj, Object obj2) {
        this.variant = i;
        this.data = obj;
        this.extra = obj2;
    }

    @Override // i4.g_2
    public final Object invoke(Object scope, Object index, Object composer, Object changed) {
        // The scope cast differs by branch: variant 0 needs C.y_2 while the other two need z.b_2.
        // Slot types that do not match the variant fail only at invoke(), with ClassCastException.
        switch (variant) {
            case 0: {
                C.y_2 itemScope = (C.y_2) scope;
                return FilmBannerCarouselKt.d((List) data, (String) extra, itemScope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
            case 1: {
                z.b_2 layoutScope = (z.b_2) scope;
                return FilmProfileScreenKt.A((SocialProfilePlaylist) data, (FilmController) extra, layoutScope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
            default: {
                z.b_2 layoutScope = (z.b_2) scope;
                return FilmProfileScreenKt.i((List) data, (FilmSocialController) extra, layoutScope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
        }
    }
}
