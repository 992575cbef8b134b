/*
 * Routes one argument to a static helper and keeps no state besides kind. Kinds 0 to 2 pass a
 * String to the URL helpers on SocialRepository$fetchDiscoveryUrls$2. Kind 3 and every other kind
 * pass a Boolean to FilmSocialController.
 */
package com.velmefen.simbakatlin.simba.social;

/**
 * One-argument lambda object; {@code kind} selects which body runs.
 */
public final class SocialUrlHandler implements i4.c_2 {
    public final int kind;

    public SocialUrlHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return SocialRepository$fetchDiscoveryUrls$2.cleanUrlCandidate((String) p1);
            case 1:
                return SocialRepository$fetchDiscoveryUrls$2.isPlausibleUrl((String) p1);
            case 2:
                return SocialRepository$fetchDiscoveryUrls$2.containsDot((String) p1);
            case 3:
                return FilmSocialController.onCommentSubmitted((Boolean) p1);
            default:
                return FilmSocialController.createTweet2((Boolean) p1);
        }
    }
}
