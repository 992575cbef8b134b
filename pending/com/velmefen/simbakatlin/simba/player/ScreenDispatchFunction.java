/*
 * Serves as a single c_2 implementation for many unrelated one-argument callbacks across the
 * player and browsing screens, and captures nothing but the variant. The variant alone decides
 * both the cast applied to the argument and the static function that receives it. Variant 0 hands
 * a b_2 to the player listener and variant 1 hands a d_2 to the home screen. Seven branches take a
 * u_2 value, and the rest pass a data or social item to a per-screen function.
 */
package com.velmefen.simbakatlin.simba.player;

import com.velmefen.simbakatlin.simba.data.SimbaActor;
import com.velmefen.simbakatlin.simba.data.SimbaComment;
import com.velmefen.simbakatlin.simba.data.SimbaCountry;
import com.velmefen.simbakatlin.simba.data.SimbaCuratedLink;
import com.velmefen.simbakatlin.simba.data.SimbaGenre;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.data.SimbaSource;
import com.velmefen.simbakatlin.simba.social.SocialAiMessage;
import com.velmefen.simbakatlin.simba.social.SocialComment;
import com.velmefen.simbakatlin.simba.social.SocialCommunityItem;
import com.velmefen.simbakatlin.simba.social.SocialDevice;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialReview;
import com.velmefen.simbakatlin.simba.social.SocialSuggestion;
import com.velmefen.simbakatlin.simba.social.SocialTweet;
import com.velmefen.simbakatlin.simba.ui.ComposableSingletons$FilmHomeScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmActorsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmAiSheetKt;
import com.velmefen.simbakatlin.simba.ui.FilmBrowseScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmCategoriesScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmCollectionsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmCommentsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmCommunitySectionsKt;
import com.velmefen.simbakatlin.simba.ui.FilmContentReviewsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDetailScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDevicesScreenKt;

import N1.b_2;

import u0.d_2;

import A.u_2;

import i4.c_2;

// Shared lambda class for several screens; variant selects the body.
public final class ScreenDispatchFunction implements c_2 {
    /**
     * Values 0 through 28 select specific branches. Anything else, including negatives, is treated
     * as a device and cast to SocialDevice.
     */
    public final int variant;

    public ScreenDispatchFunction(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt$FilmPlayerScreen$3$1$listener$1.cueText((b_2) obj);
            case 1:
                return ComposableSingletons$FilmHomeScreenKt.drawCanvasDots((d_2) obj);
            case 2:
                return FilmActorsScreenKt.actorKey((SimbaActor) obj);
            case 3:
                // Variants 3 and 4 take the same argument type, so a wrong variant number here
                // causes no cast failure and only changes which function runs.
                return FilmActorsScreenKt.headerSpan((u_2) obj);
            case 4:
                return FilmActorsScreenKt.loadingSpan((u_2) obj);
            case 5:
                // Variant 5 casts to String, so a null argument passes the cast and reaches
                // suggestionKey.
                return FilmAiSheetKt.suggestionKey((String) obj);
            case 6:
                return FilmAiSheetKt.messageKey((SocialAiMessage) obj);
            case 7:
                return FilmBrowseScreenKt.headerSpan((u_2) obj);
            case 8:
                return FilmBrowseScreenKt.loadingSpan((u_2) obj);
            case 9:
                return FilmCategoriesScreenKt.genreKey((SimbaGenre) obj);
            case 10:
                return FilmCategoriesScreenKt.countryKey((SimbaCountry) obj);
            case 11:
                return FilmCollectionsScreenKt.posterKey((SimbaPoster) obj);
            case 12:
                return FilmCollectionsScreenKt.headerSpan((u_2) obj);
            case 13:
                return FilmCollectionsScreenKt.loadingSpan((u_2) obj);
            case 14:
                return FilmCollectionsScreenKt.curatedLinkKey((SimbaCuratedLink) obj);
            case 15:
                return FilmCommentsScreenKt.socialCommentKey((SocialComment) obj);
            case 16:
                return FilmCommentsScreenKt.commentKey((SimbaComment) obj);
            case 17:
                // Variants 17 through 21 all take SocialCommunityItem and differ only in the
                // function called, so the variant number alone must match the intent of the call
                // site.
                return FilmCommunitySectionsKt.popularItemKey((SocialCommunityItem) obj);
            case 18:
                return FilmCommunitySectionsKt.recentItemKey((SocialCommunityItem) obj);
            case 19:
                return FilmCommunitySectionsKt.trendingItemKey((SocialCommunityItem) obj);
            case 20:
                return FilmCommunitySectionsKt.featuredItemKey((SocialCommunityItem) obj);
            case 21:
                return FilmCommunitySectionsKt.topItemKey((SocialCommunityItem) obj);
            case 22:
                return FilmCommunitySectionsKt.sectionSpan((u_2) obj);
            case 23:
                return FilmContentReviewsScreenKt.tweetKey((SocialTweet) obj);
            case 24:
                return FilmContentReviewsScreenKt.reviewKey((SocialReview) obj);
            case 25:
                return FilmDetailScreenKt.sourceKey((SimbaSource) obj);
            case 26:
                return FilmDetailScreenKt.suggestionKey((SocialSuggestion) obj);
            case 27:
                // Variants 11 and 27 both accept SimbaPoster but call functions from different
                // screens.
                return FilmDetailScreenKt.similarPosterKey((SimbaPoster) obj);
            case 28:
                return FilmDetailScreenKt.publicListKey((SocialPublicList) obj);
            // A mistyped variant lands here and fails with ClassCastException unless the argument
            // happens to be a SocialDevice.
            default:
                return FilmDevicesScreenKt.deviceKey((SocialDevice) obj);
        }
    }
}
