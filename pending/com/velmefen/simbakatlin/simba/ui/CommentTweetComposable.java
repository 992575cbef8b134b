/*
 * Captures an item, a tweet value, a flag and two indices, then renders either a comment card or a
 * tweet card when invoked with two arguments. The constructor used fixes kind, and invoke passes
 * the fields on in the order each target expects.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaComment;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

/**
 * Composable lambda object; {@code kind} selects which body runs.
 */
public final class CommentTweetComposable implements i4.e_2 {
    /**
     * Typed Object because it holds a SimbaComment for kind 0 and a FilmController for kind 1;
     * invoke casts it back to match.
     */
    public final Object item;
    /**
     * Holds an l0.r_2 for kind 0 and a SocialTweet for kind 1.
     */
    public final Object tweet;
    public final boolean flag;
    public final int firstIndex;
    public final int lastIndex;
    public final int kind;

    public CommentTweetComposable(SimbaComment item, boolean flag, l0.r_2 tweet, int firstIndex, int lastIndex) {
        this.kind = 0;
        this.item = item;
        this.flag = flag;
        this.tweet = tweet;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    public CommentTweetComposable(FilmController item, SocialTweet tweet, boolean flag, int firstIndex, int lastIndex) {
        this.kind = 1;
        this.item = item;
        this.tweet = tweet;
        this.flag = flag;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                // The comment card takes the flag before the tweet value, while the tweet card
                // below takes it after.
                return FilmCommentsScreenKt.commentCard((SimbaComment) this.item, this.flag, (l0.r_2) this.tweet, this.firstIndex, this.lastIndex, (Z.o_2) p1, (Integer) p2);
            default:
                return FilmTweetsScreenKt.tweetCard((FilmController) this.item, (SocialTweet) this.tweet, this.flag, this.firstIndex, this.lastIndex, (Z.o_2) p1, (Integer) p2);
        }
    }
}
