/*
 * Wraps one of twenty-nine click or selection handlers from the screen files as a no-argument
 * callable that can be stored and run later. A caller builds it with an integer variant and two
 * untyped values. invoke then switches on the variant, casts the two values to the types that
 * handler takes, and returns the handler's result unchanged. The only check that variant and value
 * types match is those casts when invoke runs, so a wrong pair fails at that point rather than at
 * construction.
 */
package com.velmefen.simbakatlin.simba.ui;

import android.content.Context;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.FilmDownloadMode;
import com.velmefen.simbakatlin.simba.data.SimbaFilmOrder;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist;
import com.velmefen.simbakatlin.simba.data.SimbaPromoBanner;
import com.velmefen.simbakatlin.simba.data.SimbaSearchTab;
import com.velmefen.simbakatlin.simba.data.SimbaSlide;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialBanner;
import com.velmefen.simbakatlin.simba.social.SocialCommunityItem;
import com.velmefen.simbakatlin.simba.social.SocialHomeMessage;
import com.velmefen.simbakatlin.simba.social.SocialProfile;
import com.velmefen.simbakatlin.simba.social.SocialProfileComment;
import com.velmefen.simbakatlin.simba.social.SocialProfileContent;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylistItem;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;
import com.velmefen.simbakatlin.simba.social.SocialReview;
import com.velmefen.simbakatlin.simba.social.SocialStory;
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption;

import A.U;
import L0.V0_2;
import Z.c0_2;
import Z.e0_2;
import i4.a;
import i4.c_2;

/** No-argument action lambda over two captured values; {@code variant} selects the action. */
public final class FilmActionDispatcher implements a {
    /**
     * Fixed at construction. Each value from 0 to 27 picks its own handler, and every other value,
     * negative ones included, falls through to the default branch; for example 28, 100 and -1 all
     * run onPollOptionClick.
     */
    public final int variant;
    /**
     * Held as Object so one class can serve every handler, and its real type depends on variant: a
     * FilmController for variant 2, a Context for 8, an Integer for 12.
     */
    public final Object first;
    /**
     * Usually the item the action applies to, but in variant 3, variant 24 and the default branch
     * the FilmController sits here instead, so the slot order must match the case being built.
     */
    public final Object second;

    /**
     * Stores the arguments as given with no checks, so a mismatch between variant and value types
     * only shows up as a ClassCastException on the first invoke.
     */
    public FilmActionDispatcher(int variant, Object first, Object second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override // i4.a
    public final Object invoke() {
        // Every call rechecks the same final variant, so one instance always runs the same handler
        // with the same two values and hands back that handler's result.
        switch (this.variant) {
            case 0:
                return FilmProfileScreenKt.ProfileTabContent((FilmSocialController) this.first, (ProfileTabItem) this.second);
            case 1:
                return FilmBannerCarouselKt.BannerCarouselHost((FilmController) this.first, (SocialBanner) this.second);
            case 2:
                return FilmBrowseScreenKt.onFilmOrderSelected((FilmController) this.first, (SimbaFilmOrder) this.second);
            case 3:
                return FilmCommentsScreenKt.onCommentsAction((FilmSocialController) this.first, (FilmController) this.second);
            case 4:
                return FilmCommunitySectionsKt.onCommunityItemClick((FilmController) this.first, (SocialCommunityItem) this.second);
            case 5:
                return FilmContentReviewsScreenKt.onReviewClick((FilmController) this.first, (SocialReview) this.second);
            case 6:
                return FilmDownloadSettingsScreenKt.onDownloadModeSelected((FilmController) this.first, (FilmDownloadMode) this.second);
            case 7:
                // The first value here is itself a one-argument callable of the c_2 type that
                // FilmAiSheetRenderer implements, paired with a String.
                return FilmHomeScreenKt.onTextClick((c_2) this.first, (String) this.second);
            case 8:
                return FilmHomeScreenKt.onHomeMessageClick((Context) this.first, (SocialHomeMessage) this.second);
            case 9:
                return FilmPartyBrowseDialogKt.SearchPublicParties((FilmSocialController) this.first, (e0_2) this.second);
            case 10:
                return FilmPlaylistsScreenKt.onPlaylistClick((FilmController) this.first, (SimbaPlaylist) this.second);
            case 11:
                return FilmProfileExtrasKt.onPublicListAction((FilmSocialController) this.first, (SocialPublicList) this.second);
            case 12:
                // first must be an Integer object here; an int passed to the constructor is boxed
                // to one automatically.
                return FilmProfileExtrasKt.onExtraEntryAction((Integer) this.first, (c0_2) this.second);
            case 13:
                return FilmProfileScreenKt.onPublicListClick((FilmController) this.first, (SocialPublicList) this.second);
            case 14:
                return FilmProfileScreenKt.onProfileCommentClick((FilmController) this.first, (SocialProfileComment) this.second);
            case 15:
                return FilmProfileScreenKt.onProfileCommentAction((FilmSocialController) this.first, (SocialProfileComment) this.second);
            case 16:
                return FilmProfileScreenKt.onStoryClick((FilmController) this.first, (SocialStory) this.second);
            case 17:
                return FilmProfileScreenKt.onProfileContentClick((FilmController) this.first, (SocialProfileContent) this.second);
            case 18:
                return FilmProfileScreenKt.onProfileClick((FilmController) this.first, (SocialProfile) this.second);
            case 19:
                return FilmProfileScreenKt.onProfileStateAction((FilmSocialController) this.first, (U) this.second);
            case 20:
                return FilmProfileScreenKt.onProfilePlaylistItemClick((FilmController) this.first, (SocialProfilePlaylistItem) this.second);
            case 21:
                return FilmProfileScreenKt.onProfilePlaylistClick((FilmController) this.first, (SocialProfilePlaylist) this.second);
            case 22:
                return FilmPublicListScreenKt.onPublicListDetailClick((FilmController) this.first, (SocialPublicListDetail) this.second);
            case 23:
                return FilmPublicListScreenKt.onPublicListDetailAction((FilmSocialController) this.first, (SocialPublicListDetail) this.second);
            case 24:
                // The controller is the second value here, after the V0_2 value, which is the
                // reverse of most cases above.
                return FilmSearchScreenKt.onSearchSubmit((V0_2) this.first, (FilmController) this.second);
            case 25:
                return FilmSearchScreenKt.onSearchTabSelected((FilmController) this.first, (SimbaSearchTab) this.second);
            case 26:
                return FilmSimbaSliderKt.onSlideClick((FilmController) this.first, (SimbaSlide) this.second);
            case 27:
                return FilmSimbaSliderKt.onPromoBannerClick((FilmController) this.first, (SimbaPromoBanner) this.second);
            // Catches any variant not listed above, so this handler is the fallback for
            // out-of-range values as well as the final case. Its order is also reversed, with the
            // poll option first and the controller second.
            default:
                return FilmTweetsScreenKt.onPollOptionClick((SocialTweetPollOption) this.first, (FilmController) this.second);
        }
    }
}
