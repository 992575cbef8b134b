/*
 * Dispatches one composable call with two captured objects, and kind picks the callee. Cases 0, 1
 * and the default re-enter an item provider's e with the stored index and key, which the second
 * constructor places in the changed and argument fields. Cases 2 to 5, 23 and 24 forward target
 * and argument to library-level composables, with flags recomputed from the captured changed bits,
 * and case 22 does the same through the target's own e. Cases 6 to 21 hand target, argument, the
 * captured changed value and the incoming flags to screen-level functions and return whatever
 * those return. Every other branch returns T3.n_2.a.
 */
package app.dispatch;

import R.h0_2;

import W.i2_2;

import Z.v0_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController;
import com.velmefen.simbakatlin.simba.auth.SimbaSubscriptionScreenKt;
import com.velmefen.simbakatlin.simba.data.SimbaSlide;
import com.velmefen.simbakatlin.simba.player.FilmPlayerScreenKt;
import com.velmefen.simbakatlin.simba.social.SocialCountdown;
import com.velmefen.simbakatlin.simba.social.SocialPartySummary;
import com.velmefen.simbakatlin.simba.social.SocialProfile;
import com.velmefen.simbakatlin.simba.social.SocialProfileComment;
import com.velmefen.simbakatlin.simba.social.SocialProfileContent;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialReview;
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup;
import com.velmefen.simbakatlin.simba.social.SocialWatchLeader;
import com.velmefen.simbakatlin.simba.social.SocialWatchPeriod;
import com.velmefen.simbakatlin.simba.ui.FilmContentReviewsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmHomeScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmRankingScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmSimbaSliderKt;
import com.velmefen.simbakatlin.simba.ui.FilmStoriesKt;
import com.velmefen.simbakatlin.simba.ui.FilmTrendSectionsKt;
import com.velmefen.simbakatlin.simba.ui.TrendScopeInfo;

import p.n0_2;

public final class SwitchedComposableLambda implements i4.e_2 {
    public final int kind;
    public final Object target, argument;
    public final int changed;

    /**
     * Ordinary captures keep changed as composer change bits. Any kind outside 0 to 24 reaches the
     * item-provider default branch, which casts target to z.g_2.
     */
    public SwitchedComposableLambda(int changed, int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.changed = changed;
    }

    // For item providers "changed" holds the item index; the changed parameter is not used.
    public SwitchedComposableLambda(B.C_2 itemProvider, int index, Object key, int changed, int kind) {
        this.kind = kind;
        this.target = itemProvider;
        this.changed = index;
        this.argument = key;
    }

    @Override
    public final Object invoke(Object composerValue, Object changedValue) {
        Z.o_2 composer = (Z.o_2) composerValue;
        // The incoming flags are forwarded only in cases 6 to 21, and the other branches compute
        // their own flags.
        Integer changedFlags = (Integer) changedValue;
        int updatedFlags;
        switch (this.kind) {
            case 0:
                // The item-provider branches derive flags from the constant 1 and ignore the
                // captured bits, because changed holds the item index here.
                updatedFlags = Z.b_2.A(1);
                ((ItemSource) this.target).e(this.changed, this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 1:
                updatedFlags = Z.b_2.A(1);
                ((C.u_2) this.target).e(this.changed, this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 2:
                // Bit 0 is set before Z.b_2.A is applied, so a captured changed of 4 yields
                // Z.b_2.A(5).
                updatedFlags = Z.b_2.A(this.changed | 1);
                G.X_2.b((h0_2) this.target, (h0.d_2) this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 3:
                updatedFlags = Z.b_2.A(this.changed | 1);
                i2_2.a((V0.M_2) this.target, (h0.d_2) this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 4:
                updatedFlags = Z.b_2.A(this.changed | 1);
                // Here the target is an array of v0_2 values, while case 5 passes a single one.
                // Both go to Z.b_2 functions with the captured lambda as the second argument.
                Z.b_2.b((v0_2[]) this.target, (i4.e_2) this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 5:
                updatedFlags = Z.b_2.A(this.changed | 1);
                Z.b_2.a((v0_2) this.target, (i4.e_2) this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 6:
                // The screen-level branches pass the captured changed value unmodified along with
                // the raw incoming flags, so flag handling is left to the callee. Their return
                // value becomes the result of this call.
                return SimbaSubscriptionScreenKt.k((String) this.target, (String) this.argument, this.changed, composer, changedFlags);
            case 7:
                return SimbaSubscriptionScreenKt.q((SimbaAuthController) this.target, (s4.t_2) this.argument, this.changed, composer, changedFlags);
            case 8:
                return FilmPlayerScreenKt.b0((String) this.target, (i4.e_2) this.argument, this.changed, composer, changedFlags);
            case 9:
                return FilmContentReviewsScreenKt.b((FilmController) this.target, (SocialReview) this.argument, this.changed, composer, changedFlags);
            case 10:
                return FilmHomeScreenKt.O0((SocialPartySummary) this.target, (i4.a) this.argument, this.changed, composer, changedFlags);
            case 11:
                return FilmHomeScreenKt.w0((SocialCountdown) this.target, (i4.a) this.argument, this.changed, composer, changedFlags);
            case 12:
                return FilmProfileExtrasKt.E((String) this.target, (SocialWatchPeriod) this.argument, this.changed, composer, changedFlags);
            case 13:
                return FilmProfileScreenKt.X((FilmController) this.target, (SocialPublicList) this.argument, this.changed, composer, changedFlags);
            case 14:
                return FilmProfileScreenKt.u((FilmController) this.target, (SocialProfileComment) this.argument, this.changed, composer, changedFlags);
            case 15:
                return FilmProfileScreenKt.r0((FilmController) this.target, (SocialProfileContent) this.argument, this.changed, composer, changedFlags);
            case 16:
                return FilmProfileScreenKt.b0((FilmController) this.target, (SocialProfile) this.argument, this.changed, composer, changedFlags);
            case 17:
                return FilmProfileScreenKt.f((FilmController) this.target, (SocialProfilePlaylist) this.argument, this.changed, composer, changedFlags);
            case 18:
                return FilmRankingScreenKt.g((SocialWatchLeader) this.target, (FilmController) this.argument, this.changed, composer, changedFlags);
            case 19:
                return FilmSimbaSliderKt.d((FilmController) this.target, (SimbaSlide) this.argument, this.changed, composer, changedFlags);
            case 20:
                return FilmStoriesKt.k((SocialStoryGroup) this.target, (i4.a) this.argument, this.changed, composer, changedFlags);
            case 21:
                return FilmTrendSectionsKt.j((FilmController) this.target, (TrendScopeInfo) this.argument, this.changed, composer, changedFlags);
            case 22:
                // Unlike the neighbouring cases, bit 0 is set after Z.b_2.A instead of before, so
                // changed 4 yields Z.b_2.A(4) | 1.
                updatedFlags = Z.b_2.A(this.changed) | 1;
                ((h0.d_2) this.target).e(this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 23:
                updatedFlags = Z.b_2.A(this.changed | 1);
                ((n0_2) this.target).a(this.argument, composer, updatedFlags);
                return T3.n_2.a;
            case 24:
                updatedFlags = Z.b_2.A(this.changed | 1);
                Y3.f_2.a((l0.r_2) this.target, (i4.c_2) this.argument, composer, updatedFlags);
                return T3.n_2.a;
            default:
                // This is the same index-and-key call as cases 0 and 1, for a z.g_2 provider.
                updatedFlags = Z.b_2.A(1);
                ((z.g_2) this.target).e(this.changed, this.argument, composer, updatedFlags);
                return T3.n_2.a;
        }
    }
}
