/*
 * Turns a FilmSocialController into a no-argument callback for nine actions spread over the
 * top-content, trend and tweet screens. invoke() calls the one picked by selector and returns
 * whatever it returns. Only the controller is captured, so each target function receives nothing
 * but the controller.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

public final class FilmSocialActionInvoker implements i4.a {
    public final FilmSocialController controller;

    // Chooses which screen callback this lambda runs.
    public final int selector;

    public FilmSocialActionInvoker(FilmSocialController filmSocialController, int i) {
        this.selector = i;
        this.controller = filmSocialController;
    }

    @Override
    public final Object invoke() {
        // Cases 0 to 7 map one to one; any selector outside that range, such as 8 or -1, runs
        // dismissTweetComposer, so a new action needs its own case before default rather than
        // reusing it.
        switch (this.selector) {
            case 0: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTopContentScreenKt.selectSerieKind(filmSocialController);
            }
            case 1: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTrendSectionsKt.selectTrendAllMovieKind(filmSocialController);
            }
            case 2: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTrendSectionsKt.selectTrendAllSerieKind(filmSocialController);
            }
            case 3: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.toggleTweetFilter(filmSocialController);
            }
            // Selectors 4, 5 and 7 go to three distinct FilmTweetsScreenKt functions, so each call
            // site must pass the number of its own entry point.
            case 4: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.openComposerFromBar(filmSocialController);
            }
            case 5: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.openTweetComposer(filmSocialController);
            }
            case 6: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.refreshTweets(filmSocialController);
            }
            case 7: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.openComposerFromList(filmSocialController);
            }
            default: {
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.dismissTweetComposer(filmSocialController);
            }
        }
    }
}
