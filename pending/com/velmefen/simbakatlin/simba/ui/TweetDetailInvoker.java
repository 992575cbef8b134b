/*
 * Ties a FilmController and a SocialTweet into a no-argument callback for the detail view's
 * actions: like, retweet, bookmark, share, reply, media, menu, author profile and opening the
 * tweet. invoke() passes both to the FilmTweetsScreenKt function picked by selector.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

public final class TweetDetailInvoker implements i4.a {
    // Chooses which tweet callback this lambda runs.
    public final int selector;
    public final FilmController controller;
    public final SocialTweet tweet;

    public TweetDetailInvoker(FilmController controller, SocialTweet tweet, int i) {
        this.selector = i;
        this.controller = controller;
        this.tweet = tweet;
    }

    @Override
    public final Object invoke() {
        // Selectors 0 to 7 map one to one; 8, and every value outside 0 to 7, opens the detail
        // menu, so a mistyped selector yields the menu action rather than an error.
        switch (this.selector) {
            case 0:
                return FilmTweetsScreenKt.onDetailTweetClick(this.controller, this.tweet);
            case 1:
                return FilmTweetsScreenKt.onDetailLikeClick(this.controller, this.tweet);
            case 2:
                return FilmTweetsScreenKt.openTweetAuthorProfile(this.controller, this.tweet);
            case 3:
                return FilmTweetsScreenKt.onDetailRetweetClick(this.controller, this.tweet);
            case 4:
                return FilmTweetsScreenKt.onDetailBookmarkClick(this.controller, this.tweet);
            case 5:
                return FilmTweetsScreenKt.onDetailShareClick(this.controller, this.tweet);
            case 6:
                return FilmTweetsScreenKt.onCompactReply(this.controller, this.tweet);
            case 7:
                return FilmTweetsScreenKt.onDetailMediaClick(this.controller, this.tweet);
            default:
                return FilmTweetsScreenKt.onDetailMenuClick(this.controller, this.tweet);
        }
    }
}
