/*
 * Holds a SocialWatchLeader and a FilmController and, on invoke(), passes both to
 * FilmRankingScreenKt.f for variant 0 or to FilmRankingScreenKt.i for any other value.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialWatchLeader;

public final class FilmRankingLambda implements i4.a {
    public final int variant;
    public final SocialWatchLeader leader;
    public final FilmController controller;

    public FilmRankingLambda(SocialWatchLeader socialWatchLeader, FilmController filmController, int i) {
        this.variant = i;
        this.leader = socialWatchLeader;
        this.controller = filmController;
    }

    @Override // i4.a
    public final Object invoke() {
        // No field changes between calls, so repeated invokes call the same helper with the same
        // two objects.
        switch (variant) {
            case 0: {
                return FilmRankingScreenKt.f(leader, controller);
            }
            default: {
                return FilmRankingScreenKt.i(leader, controller);
            }
        }
    }
}
