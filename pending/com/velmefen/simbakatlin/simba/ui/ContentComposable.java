/*
 * Binds a FilmSocialController to one of seven three-argument content functions on the comments,
 * social settings, stories and tweets screens. Method a casts its first argument to the type that
 * target expects, the second to Z.o_2 and the third to Integer, then returns the target's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import x.b0_2;

/**
 * Three-argument composable lambda object; {@code kind} selects which body runs.
 */
public final class ContentComposable implements i4.f_2 {
    public final FilmSocialController controller;
    public final int kind;

    public ContentComposable(FilmSocialController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object a(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                return FilmCommentsScreenKt.commentsHeaderContent(this.controller, (z.b_2) p1, (Z.o_2) p2, (Integer) p3);
            case 1:
                return FilmCommentsScreenKt.commentsInputContent(this.controller, (z.b_2) p1, (Z.o_2) p2, (Integer) p3);
            case 2:
                return FilmSocialSettingsScreenKt.socialSettingsAccountContent(this.controller, (z.b_2) p1, (Z.o_2) p2, (Integer) p3);
            case 3:
                return FilmSocialSettingsScreenKt.socialSettingsProfileContent(this.controller, (z.b_2) p1, (Z.o_2) p2, (Integer) p3);
            // Kind 4 differs from its neighbours: its first argument must be an i4.e_2 to wrap,
            // not a z.b_2.
            case 4:
                return FilmSocialSettingsScreenKt.socialSettingsContentWrapper(this.controller, (i4.e_2) p1, (Z.o_2) p2, (Integer) p3);
            case 5:
                return FilmStoriesKt.storiesContent(this.controller, (z.b_2) p1, (Z.o_2) p2, (Integer) p3);
            // Kinds 6 and above, and negative kinds, reach this branch. The first argument must
            // then be a b0_2, or the cast throws ClassCastException.
            default:
                return FilmTweetsScreenKt.tweetsItemContent(this.controller, (b0_2) p1, (Z.o_2) p2, (Integer) p3);
        }
    }
}
