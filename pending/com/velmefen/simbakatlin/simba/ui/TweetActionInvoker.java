/*
 * Binds a FilmSocialController to one SocialTweet so that a tweet row can hand out no-argument
 * callbacks. invoke() passes the controller and the tweet to the FilmTweetsScreenKt action chosen
 * by selector and returns its result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

public final class TweetActionInvoker implements i4.a {
    public final FilmSocialController controller;

    public final SocialTweet tweet;

    // Chooses which tweet action this lambda runs.
    public final int selector;

    /**
     * The tweet is captured at construction, and each call acts on that same object.
     */
    public TweetActionInvoker(FilmSocialController filmSocialController, SocialTweet socialTweet, int i) {
        this.selector = i;
        this.controller = filmSocialController;
        this.tweet = socialTweet;
    }

    @Override
    public final Object invoke() {
        // 0 shares, 1 runs onTweetAction, 2 runs the card action, and any other selector replies;
        // the helpers take the controller first even though the locals read the tweet first.
        switch (this.selector) {
            case 0: {
                SocialTweet socialTweet = this.tweet;
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.onTweetShare(filmSocialController, socialTweet);
            }
            case 1: {
                SocialTweet socialTweet = this.tweet;
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.onTweetAction(filmSocialController, socialTweet);
            }
            case 2: {
                SocialTweet socialTweet = this.tweet;
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.handleTweetCardAction(filmSocialController, socialTweet);
            }
            default: {
                SocialTweet socialTweet = this.tweet;
                FilmSocialController filmSocialController = this.controller;
                return FilmTweetsScreenKt.onTweetReply(filmSocialController, socialTweet);
            }
        }
    }
}
