/*
 * Pairs a FilmController with a FilmSocialController and passes both, plus one z.n_2 argument, to
 * a list builder for rankings, extra rankings, social settings or tweets. Both constructors fill
 * the same two fields, and every branch passes the FilmController first.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;

/**
 * One-argument lambda object; {@code kind} selects which body runs.
 */
public final class RankingsFunction implements i4.c_2 {
    public final FilmController controller;
    public final FilmSocialController socialController;
    public final int kind;

    /**
     * Takes the social controller first and the FilmController second, the reverse of the order
     * invoke passes them on; the caller supplies kind.
     */
    public RankingsFunction(FilmSocialController controller, FilmController controller1, int kind) {
        this.kind = kind;
        this.socialController = controller;
        this.controller = controller1;
    }

    /**
     * Fixes kind at 2, so an instance built here always calls buildSocialSettingsList.
     */
    public RankingsFunction(FilmSocialController socialController, FilmController controller) {
        this.kind = 2;
        this.controller = controller;
        this.socialController = socialController;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return FilmExtraRankingsScreensKt.buildRankingsList(this.controller, this.socialController, (z.n_2) p1);
            case 1:
                return FilmExtraRankingsScreensKt.buildExtraRankingsList(this.controller, this.socialController, (z.n_2) p1);
            case 2:
                return FilmSocialSettingsScreenKt.buildSocialSettingsList(this.controller, this.socialController, (z.n_2) p1);
            // Kinds 3 and above, and negative kinds, build the tweets list.
            default:
                return FilmTweetsScreenKt.buildTweetsList(this.controller, this.socialController, (z.n_2) p1);
        }
    }
}
