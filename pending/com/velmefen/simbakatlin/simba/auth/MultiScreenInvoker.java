/*
 * Captures three untyped values and, on each three-argument call, casts them to the types one of
 * nine targets expects. It forwards them with that call's scope, o_2 and unboxed flags. filter
 * selects the target: 0 to 7 each name one, and any other value reaches the watched-screen top
 * bar. The scope argument is cast to a different type per branch (b0_2, z.b_2, t_2 or A.s_2), so
 * each filter must be paired with the matching scope kind or a ClassCastException is thrown before
 * the target runs.
 */
package com.velmefen.simbakatlin.simba.auth;

import A.s_2;

import Z.c0_2;
import Z.e0_2;
import Z.o_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;
import com.velmefen.simbakatlin.simba.social.SocialWatchLeaderboard;
import com.velmefen.simbakatlin.simba.ui.FilmAiSheetKt;
import com.velmefen.simbakatlin.simba.ui.FilmComponentsKt;
import com.velmefen.simbakatlin.simba.ui.FilmExtraRankingsScreensKt;
import com.velmefen.simbakatlin.simba.ui.FilmHomeScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmPublicListScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmRankingScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmWatchedScreenKt;

import i4.f_2;

import java.util.List;

import x.b0_2;
import x.t_2;

/** Calls one of several scoped composables with three captured values, chosen by {@link #filter}. */
public final class MultiScreenInvoker implements f_2 {

    /**
     * The third captured value; depending on the branch it is read as a c0_2, e0_2,
     * FilmController, String, SocialWatchLeaderboard or FilmSocialController.
     */
    public final Object raw;

    /**
     * Selects the branch in a; values outside 0 to 7 all behave like the default branch.
     */
    public final int filter;

    /**
     * The first captured value; according to filter it is read as an auth controller, a social or
     * film controller, a String or a List.
     */
    public final Object extras;

    /**
     * The second captured value; in case 7 it is cast to Integer, and elsewhere to a c0_2, e0_2,
     * controller, detail or List.
     */
    public final Object scope;

    /**
     * The arguments arrive in the same order they are later forwarded, with filter last.
     */
    public MultiScreenInvoker(Object extras, Object scope, Object raw, int filter) {
        this.filter = filter;
        this.extras = extras;
        this.scope = scope;
        this.raw = raw;
    }

    @Override // i4.f_2
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        // Every branch forwards the three values in the order extras, scope, raw, then the cast
        // scope, the o_2 and the flags; only the casts change between branches.
        switch (this.filter) {
            case 0: {
                b0_2 lazyItemScope = (b0_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return SimbaLoginScreenKt.SubmitButtonContent((SimbaAuthController) this.extras, (c0_2) this.scope, (c0_2) this.raw, lazyItemScope, composer, intValue);
            }
            case 1: {
                z.b_2 layoutScope = (z.b_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return FilmAiSheetKt.MessageItem((FilmSocialController) this.extras, (FilmController) this.scope, (e0_2) this.raw, layoutScope, composer, intValue);
            }
            case 2: {
                t_2 itemScope = (t_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                FilmController controller = (FilmController) this.raw;
                return FilmComponentsKt.externalSheet((List) this.extras, (e0_2) this.scope, controller, itemScope, composer, intValue);
            }
            case 3: {
                z.b_2 layoutScope = (z.b_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                FilmSocialController socialController = (FilmSocialController) this.scope;
                String rawText = (String) this.raw;
                // For example, with filter 3, extras "a", scope a social controller and raw "b",
                // the call becomes renderContentRankingChip("a", controller, "b", scope, o_2,
                // flags).
                return FilmExtraRankingsScreensKt.renderContentRankingChip((String) this.extras, socialController, rawText, layoutScope, composer, intValue);
            }
            case 4: {
                z.b_2 layoutScope = (z.b_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return FilmHomeScreenKt.homeSectionContent((FilmController) this.extras, (e0_2) this.scope, (e0_2) this.raw, layoutScope, composer, intValue);
            }
            case 5: {
                t_2 itemScope = (t_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                c0_2 scopeState = (c0_2) this.scope;
                e0_2 rawState = (e0_2) this.raw;
                return FilmProfileExtrasKt.extrasListItem((List) this.extras, scopeState, rawState, itemScope, composer, intValue);
            }
            case 6: {
                // Only this branch uses an A.s_2 scope, so passing a z.b_2 or t_2 with filter 6
                // fails at this cast.
                s_2 headerScope = (s_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                SocialPublicListDetail detail = (SocialPublicListDetail) this.scope;
                FilmSocialController socialController = (FilmSocialController) this.raw;
                return FilmPublicListScreenKt.listHeaderItem((FilmController) this.extras, detail, socialController, headerScope, composer, intValue);
            }
            case 7: {
                z.b_2 layoutScope = (z.b_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                // Only the leaderboard branch casts scope to Integer; any other boxed type fails
                // here.
                return FilmRankingScreenKt.leaderboardContent((List) this.extras, (Integer) this.scope, (SocialWatchLeaderboard) this.raw, layoutScope, composer, intValue);
            }
            default: {
                // The default branch shares the b0_2 scope type with case 0 and reads both extras
                // and scope as List.
                b0_2 lazyItemScope = (b0_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                FilmController controller = (FilmController) this.raw;
                return FilmWatchedScreenKt.buildTopBarContent((List) this.extras, (List) this.scope, controller, lazyItemScope, composer, intValue);
            }
        }
    }
}
