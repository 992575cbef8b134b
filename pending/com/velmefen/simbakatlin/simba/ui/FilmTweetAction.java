/*
 * Wraps a no-argument call that reaches either one of two FilmProfileExtrasKt methods or
 * FilmTweetsScreenKt.lambda$0, depending on which constructor built the object. Both kinds store
 * their values in the Object-typed first and second fields, and invoke casts them back to the
 * types its branch needs.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.c0_2;
import Z.e0_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialTweet;

public final class FilmTweetAction implements i4.a {
    public final int index;
    public final int position;
    public final Object first;
    public final Object second;

    /**
     * Profile variant: the caller picks index 0 or 1, and the position goes first in the forwarded
     * call.
     */
    public FilmTweetAction(int position, c0_2 first, e0_2 second, int index) {
        this.index = index;
        this.position = position;
        this.first = first;
        this.second = second;
    }

    // Tweet variant: always dispatches to the default branch.
    public FilmTweetAction(FilmController first, SocialTweet second, int position) {
        this.index = 2;
        this.first = first;
        this.second = second;
        this.position = position;
    }

    @Override // i4.a
    public final Object invoke() {
        return switch (index) {
            // Indices 0 and 1 differ only in target, lambda$0 or lambda$1; both receive the
            // position, the c0_2 value and the e0_2 value.
            case 0 -> {
                int i = position;
                c0_2 entry = (c0_2) first;
                e0_2 hasMore = (e0_2) second;
                yield FilmProfileExtrasKt.lambda$0(i, entry, hasMore);
            }
            case 1 -> {
                int i2 = position;
                c0_2 entry2 = (c0_2) first;
                e0_2 hasMore2 = (e0_2) second;
                yield FilmProfileExtrasKt.lambda$1(i2, entry2, hasMore2);
            }
            // Here the stored position is passed last, after the controller and the tweet.
            default -> {
                int i3 = position;
                FilmController controller = (FilmController) first;
                SocialTweet tweet = (SocialTweet) second;
                yield FilmTweetsScreenKt.lambda$0(controller, tweet, i3);
            }
        };
    }
}
