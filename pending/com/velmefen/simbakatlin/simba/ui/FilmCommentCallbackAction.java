/*
 * Holds an i4.c_2 callback and a SocialComment and, when invoke() runs, passes both to
 * FilmCommentsScreenKt.n or FilmCommentsScreenKt.k depending on the variant chosen at
 * construction.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.SocialComment;

public final class FilmCommentCallbackAction implements i4.a {
    public final int variant;
    public final i4.c_2 callback;
    public final SocialComment comment;

    public FilmCommentCallbackAction(i4.c_2 stringCallback, SocialComment socialComment, int i) {
        this.variant = i;
        this.callback = stringCallback;
        this.comment = socialComment;
    }

    @Override // i4.a
    public final Object invoke() {
        // Only variant 0 reaches n, and every other value, such as 1 or -1, goes to k.
        switch (variant) {
            case 0: {
                return FilmCommentsScreenKt.n(callback, comment);
            }
            default: {
                return FilmCommentsScreenKt.k(callback, comment);
            }
        }
    }
}
