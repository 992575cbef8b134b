/*
 * Binds one follow request and the social controller into a single no-argument action. When run,
 * it either accepts or declines that request and returns the result of the chosen call.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialFollowRequest;

import i4.a;

/** No-argument action lambda on a follow request; {@code variant} selects the action. */
public final class FilmFollowRequestDispatcher implements a {
    public final int variant;
    public final FilmSocialController controller;
    public final SocialFollowRequest request;

    /**
     * Variant 0 means accept, and any other value, not just 1, means decline, so a stray variant
     * declines the request.
     */
    public FilmFollowRequestDispatcher(FilmSocialController filmSocialController, SocialFollowRequest socialFollowRequest, int variant) {
        this.variant = variant;
        this.controller = filmSocialController;
        this.request = socialFollowRequest;
    }

    @Override // i4.a
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return FilmProfileScreenKt.acceptFollowRequest(this.controller, this.request);
            default:
                return FilmProfileScreenKt.declineFollowRequest(this.controller, this.request);
        }
    }
}
