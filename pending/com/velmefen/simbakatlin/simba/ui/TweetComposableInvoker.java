/*
 * Renders one SocialTweet at a given position, either as a home-screen preview or as a tweets-list
 * item, through a two-argument callback. invoke() casts its first argument to Z.o_2, unboxes the
 * second as an int, and forwards them with the captured controller, tweet and position.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

public final class TweetComposableInvoker implements i4.e_2 {
    public final FilmController controller;

    public final int position;

    public final SocialTweet tweet;

    // Chooses which composable this lambda renders.
    public final int selector;

    /**
     * The third argument is the position and the fourth the selector: 0 picks the home preview,
     * and any other value the list item.
     */
    public TweetComposableInvoker(FilmController filmController, SocialTweet socialTweet, int i, int i2) {
        this.selector = i2;
        this.controller = filmController;
        this.tweet = socialTweet;
        this.position = i;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int intValue;
        // Both branches read the same fields, so only the target function differs.
        switch (this.selector) {
            case 0: {
                FilmController filmController = this.controller;
                SocialTweet socialTweet = this.tweet;
                int position = this.position;
                Z.o_2 composer = (Z.o_2) composerObject;
                intValue = (Integer) changedObject;
                return FilmHomeScreenKt.homeTweetPreview(filmController, socialTweet, position, composer, intValue);
            }
            default: {
                FilmController filmController = this.controller;
                SocialTweet socialTweet = this.tweet;
                int position = this.position;
                Z.o_2 composer = (Z.o_2) composerObject;
                intValue = (Integer) changedObject;
                return FilmTweetsScreenKt.tweetItemContent(filmController, socialTweet, position, composer, intValue);
            }
        }
    }
}
