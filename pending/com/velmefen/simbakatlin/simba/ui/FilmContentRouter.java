/*
 * Binds a case number and two captured objects so that one interface method, a, can run any of
 * twelve rendering functions spread over several *Kt classes. At call time a casts the receiver to
 * the type the chosen case expects (t_2, b_2, b0_2, I_2 or s_2), casts the second argument to o_2
 * and unboxes the third from Integer. It then forwards these with the two captured objects and
 * returns the target's result. Nothing is checked at construction, so a payload or holder of the
 * wrong type for its kind surfaces only as a ClassCastException when a runs.
 */
package com.velmefen.simbakatlin.simba.ui;

import A.s_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaEpisode;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialDuel;
import com.velmefen.simbakatlin.simba.social.SocialProfile;

import java.util.List;

import i4.f_2;

import x.I_2;
import x.b0_2;
import x.t_2;

import z.b_2;

import Z.c0_2;
import Z.e0_2;
import Z.o_2;

/** Composable bodies that capture two values; {@link #kind} picks which one runs. */
public final class FilmContentRouter implements f_2 {
    /**
     * Selects the case in a; 0 to 10 each have their own target, and every other value, including
     * 11 and negatives, falls to the default branch.
     */
    public final int kind;
    /**
     * Captured value whose required type depends on kind, for example a SimbaEpisode for 0, a List
     * for 5, a String for 10 and an e0_2 for the default.
     */
    public final Object payload;
    /**
     * Second captured value; cases 0, 2, 3, 4, 7 and 9 cast it to FilmController, case 10 to
     * String, and cases 1, 5, 6, 8 and the default to e0_2.
     */
    public final Object holder;

    /**
     * General form with kind first; the FilmController constructor below takes kind last, so the
     * position of the int differs between the two.
     */
    public FilmContentRouter(int kind, Object payload, Object holder) {
        this.kind = kind;
        this.payload = payload;
        this.holder = holder;
    }

    @Override
    public final Object a(Object receiver, Object composerObject, Object changedObject) {
        // The order in which the captured values reach the target differs by case: payload goes
        // first in 0, 1, 4, 5, 6, 8, 9, 10 and the default, while holder goes first in 2, 3 and 7,
        // matching each target's parameter list.
        switch (this.kind) {
            case 0:
                t_2 item = (t_2) receiver;
                o_2 composer = (o_2) composerObject;
                // A null or non-Integer third argument fails here with NullPointerException or
                // ClassCastException before the target runs; the same holds in every case.
                int changed = ((Integer) changedObject).intValue();
                return FilmComponentsKt.W((SimbaEpisode) this.payload, (FilmController) this.holder, item, composer, changed);
            case 1:
                b_2 it = (b_2) receiver;
                o_2 composer2 = (o_2) composerObject;
                int changed2 = ((Integer) changedObject).intValue();
                return FilmDetailScreenKt.q0((SimbaPoster) this.payload, (e0_2) this.holder, it, composer2, changed2);
            case 2:
                b_2 it2 = (b_2) receiver;
                o_2 composer3 = (o_2) composerObject;
                int changed3 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.I((FilmController) this.holder, (SocialDuel) this.payload, it2, composer3, changed3);
            case 3:
                b_2 it3 = (b_2) receiver;
                o_2 composer4 = (o_2) composerObject;
                int changed4 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.M((FilmController) this.holder, (TrendScopeInfo) this.payload, it3, composer4, changed4);
            case 4:
                b0_2 item2 = (b0_2) receiver;
                o_2 composer5 = (o_2) composerObject;
                int changed5 = ((Integer) changedObject).intValue();
                return FilmPlaylistDetailScreenKt.f((SimbaPlaylist) this.payload, (FilmController) this.holder, item2, composer5, changed5);
            case 5:
                // Only case whose receiver is cast to I_2.
                I_2 FlowRow = (I_2) receiver;
                o_2 composer6 = (o_2) composerObject;
                int changed6 = ((Integer) changedObject).intValue();
                return FilmProfileExtrasKt.d((List) this.payload, (e0_2) this.holder, FlowRow, composer6, changed6);
            case 6:
                t_2 item3 = (t_2) receiver;
                o_2 composer7 = (o_2) composerObject;
                int changed7 = ((Integer) changedObject).intValue();
                return FilmProfileExtrasKt.o((c0_2) this.payload, (e0_2) this.holder, item3, composer7, changed7);
            case 7:
                s_2 actor = (s_2) receiver;
                o_2 composer8 = (o_2) composerObject;
                int changed8 = ((Integer) changedObject).intValue();
                return FilmProfileScreenKt.a((FilmController) this.holder, (SocialProfile) this.payload, actor, composer8, changed8);
            case 8:
                b_2 it4 = (b_2) receiver;
                o_2 composer9 = (o_2) composerObject;
                int changed9 = ((Integer) changedObject).intValue();
                return FilmRankingScreenKt.e((FilmSocialController) this.payload, (e0_2) this.holder, it4, composer9, changed9);
            case 9:
                b_2 it5 = (b_2) receiver;
                o_2 composer10 = (o_2) composerObject;
                int changed10 = ((Integer) changedObject).intValue();
                return FilmSocialSettingsScreenKt.j((FilmSocialController) this.payload, (FilmController) this.holder, it5, composer10, changed10);
            case 10:
                s_2 actor2 = (s_2) receiver;
                o_2 composer11 = (o_2) composerObject;
                int changed11 = ((Integer) changedObject).intValue();
                return FilmTopContentScreenKt.b((String) this.payload, (String) this.holder, actor2, composer11, changed11);
            // Any kind not matched above lands here, so an out-of-range kind routes to
            // FilmTweetsScreenKt.R and fails on the casts only if payload or holder is not an
            // e0_2.
            default:
                b_2 it6 = (b_2) receiver;
                o_2 composer12 = (o_2) composerObject;
                int changed12 = ((Integer) changedObject).intValue();
                return FilmTweetsScreenKt.R((e0_2) this.payload, (e0_2) this.holder, it6, composer12, changed12);
        }
    }

    /**
     * Stores the controller in holder, which suits the cases that cast holder to FilmController
     * (0, 2, 3, 4, 7 and 9); payload is the middle argument in both constructors.
     */
    public FilmContentRouter(FilmController controller, Object payload, int kind) {
        this.kind = kind;
        this.holder = controller;
        this.payload = payload;
    }
}
