/*
 * Captures two objects and a flag and, on its no-argument invoke, calls toggleTweetLike,
 * toggleTweetRetweet or shouldLoadMoreAll with them, returning that call's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

import java.util.List;

public final class FilmTweetsCommunityLambda
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final Object first;
    public final Object second;
    public final boolean flag;

    /**
     * The objects are untyped here and invoke casts them per variant. For 0 and 1 the caller must
     * pass a FilmSocialController and a SocialTweet, and otherwise an A.U and a List.
     */
    public FilmTweetsCommunityLambda(int variant, Object first, Object second, boolean flag) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.flag = flag;
    }

    @Override
    public final Object invoke() {
        int i = this.variant;
        if (i == 0) {
            return FilmTweetsScreenKt.toggleTweetLike((FilmSocialController) this.first, (SocialTweet) this.second, this.flag);
        }
        // This test runs before the retweet case, so every value except 0 and 1, for example 2,
        // goes to shouldLoadMoreAll.
        if (i != 1) {
            return FilmCommunitySectionsKt.shouldLoadMoreAll((A.U) first, (List) second, this.flag);
        }
        return FilmTweetsScreenKt.toggleTweetRetweet((FilmSocialController) first, (SocialTweet) second, this.flag);
    }
}
