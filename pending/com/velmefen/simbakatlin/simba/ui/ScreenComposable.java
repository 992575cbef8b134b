/*
 * Stores two untyped values whose meaning depends on kind and, on a two-argument invoke, casts
 * them to the types one of six functions expects. Kinds 0 to 4 pass the invoke arguments on as
 * Z.o_2 and Integer. The default branch instead treats them as an Integer index and a
 * SocialTopContent.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.c0_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialComment;
import com.velmefen.simbakatlin.simba.social.SocialTopContent;

/**
 * Two-argument lambda object; {@code kind} selects which body runs.
 */
public final class ScreenComposable implements i4.e_2 {
    /**
     * Its type varies by kind, for example a Long for kind 0 and a SimbaPoster for kind 2. A
     * mismatched value fails with ClassCastException when invoke runs, not at construction.
     */
    public final Object first;
    /**
     * Likewise varies, for example a SocialComment for kind 0 and an i4.a for kind 4.
     */
    public final Object second;
    public final int kind;

    public ScreenComposable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return FilmCommentsScreenKt.commentMetaContent((Long) this.first, (SocialComment) this.second, (Z.o_2) p1, (Integer) p2);
            case 1:
                return FilmPublicListsScreenKt.publicListContent((String) this.first, (FilmSocialController) this.second, (Z.o_2) p1, (Integer) p2);
            case 2:
                return FilmReviewDialogKt.reviewDialogContent((SimbaPoster) this.first, (c0_2) this.second, (Z.o_2) p1, (Integer) p2);
            case 3:
                return FilmSocialSettingsScreenKt.socialSettingsScreenContent((FilmSocialController) this.first, (FilmController) this.second, (Z.o_2) p1, (Integer) p2);
            case 4:
                return FilmThemePickerDialogKt.themePickerContent((FilmController) this.first, (i4.a) this.second, (Z.o_2) p1, (Integer) p2);
            // Any kind from 5 up, or below 0, lands here, and the two captured values must both be
            // Strings.
            default:
                // Item key lambda: (index, item)
                return FilmTopContentScreenKt.topContentItemKey((String) this.first, (String) this.second, (Integer) p1, (SocialTopContent) p2);
        }
    }
}
