/*
 * Wraps a FilmSocialController and a SocialComment so that a later no-argument invoke() can
 * forward both to one of five static FilmCommentsScreenKt helpers. The helper is picked by the
 * variant number fixed at construction, so every call on one instance reaches the same helper and
 * returns whatever it returns.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialComment;

public final class FilmCommentAction implements i4.a {
    public final int variant;
    public final FilmSocialController socialController;
    public final SocialComment comment;

    public FilmCommentAction(FilmSocialController filmSocialController, SocialComment socialComment, int i) {
        this.variant = i;
        this.socialController = filmSocialController;
        this.comment = socialComment;
    }

    @Override // i4.a
    public final Object invoke() {
        // Variants 0 to 3 map to v, b, L and d, and any other value, negatives included, falls
        // through to g.
        switch (variant) {
            case 0: {
                return FilmCommentsScreenKt.v(socialController, comment);
            }
            case 1: {
                return FilmCommentsScreenKt.b(socialController, comment);
            }
            case 2: {
                return FilmCommentsScreenKt.L(socialController, comment);
            }
            case 3: {
                return FilmCommentsScreenKt.d(socialController, comment);
            }
            default: {
                return FilmCommentsScreenKt.g(socialController, comment);
            }
        }
    }
}
