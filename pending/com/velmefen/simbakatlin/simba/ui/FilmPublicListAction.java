/*
 * Binds a callback and a public list detail, so that a no-argument invoke() later calls the like
 * toggle for kind 0 or the dislike toggle for any other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;

public final class FilmPublicListAction implements i4.a {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final i4.c_2 callback;
    public final SocialPublicListDetail detail;

    /**
     * Nothing limits kind to 0 or 1, and every non-zero value behaves like 1.
     */
    public FilmPublicListAction(i4.c_2 callback, SocialPublicListDetail socialPublicListDetail, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.detail = socialPublicListDetail;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        // Both branches receive the callback and the detail in the same order, so only kind
        // decides which reaction is toggled.
        i4.c_2 callback = this.callback;
        SocialPublicListDetail socialPublicListDetail = this.detail;
        switch (kind) {
            case 0:
                return FilmPublicListScreenKt.toggleLikeReaction(callback, socialPublicListDetail);
            default:
                return FilmPublicListScreenKt.toggleDislikeReaction(callback, socialPublicListDetail);
        }
    }
}
