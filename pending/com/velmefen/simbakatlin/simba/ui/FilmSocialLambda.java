/*
 * Holds one FilmSocialController and, when invoked with a value cast to z.n_2, passes the
 * controller and that value to a devices-screen helper for variant 0 or an extra-rankings helper
 * for any other variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

public final class FilmSocialLambda implements i4.c_2 {
    public final int variant;
    public final FilmSocialController socialController;

    public FilmSocialLambda(FilmSocialController filmSocialController, int i) {
        this.variant = i;
        this.socialController = filmSocialController;
    }

    @Override // i4.c_2
    public final Object invoke(Object value) {
        switch (variant) {
            case 0: {
                // A value that is not a z.n_2 fails the cast with ClassCastException before any
                // helper runs.
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmDevicesScreenKt.a(socialController, lazyListScope);
            }
            default: {
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmExtraRankingsScreensKt.h(socialController, lazyListScope);
            }
        }
    }
}
