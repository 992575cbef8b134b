/*
 * Holds two untyped objects and, on its no-argument invoke, either calls invokeWithParty or calls
 * shouldShowFilmTweets, casting first and second per variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialWatchParty;

public final class FilmWatchPartyTweetsLambda
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    /**
     * Declared before first but filled from the constructor's third parameter; declaration order
     * does not affect which value lands where.
     */
    public final Object second;
    public final Object first;

    public FilmWatchPartyTweetsLambda(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        // Variant 0 expects first to be an i4.c_2 and second a SocialWatchParty. Any other value
        // expects a z.r_2 and a FilmSocialController.
        if (this.variant != 0) {
            return FilmTweetsScreenKt.shouldShowFilmTweets((z.r_2) this.first, (FilmSocialController) this.second);
        }
        return FilmWatchPartyDialogKt.invokeWithParty((i4.c_2) this.first, (SocialWatchParty) this.second);
    }
}
