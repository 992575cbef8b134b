/*
 * Holds only a FilmController and a case number; its three-argument method a routes to one of
 * thirty rendering functions. Kinds 0 to 17 go to FilmHomeScreenKt, 18 to 24 to FilmMenuScreenKt,
 * 25 and 26 to FilmPlaylistsScreenKt, 27 to FilmProfileScreenKt, 28 to FilmSavedScreenKt, and
 * every other value to FilmSearchScreenKt.a. Each case casts the receiver itself, casts the second
 * argument to o_2 and unboxes the third from Integer, then calls its target with the controller
 * first. Because the receiver type is checked per case, an instance whose kind does not fit the
 * object it is invoked with fails only when a runs.
 */
package com.velmefen.simbakatlin.simba.ui;

import A.s_2;

import com.velmefen.simbakatlin.simba.FilmController;

import i4.f_2;

import x.b0_2;
import x.t_2;

import z.b_2;

import Z.o_2;

/** Composable bodies that only need the film controller; {@link #kind} picks which one runs. */
public final class FilmScreenRouter implements f_2 {
    /**
     * Passed as the first argument to every target; it is stored without a null check.
     */
    public final FilmController controller;
    /**
     * The kind number is the only link between an instance and the function it runs, so inserting
     * or renumbering cases changes what every existing kind value selects.
     */
    public final int kind;

    /**
     * Takes the controller first and the kind second; kind is not range-checked, since
     * out-of-range values are handled by the default branch.
     */
    public FilmScreenRouter(FilmController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    /**
     * Every case returns its target's result unchanged; the casts sit inside each case, so only
     * the receiver type of the selected case matters.
     */
    @Override
    public final Object a(Object receiver, Object composerObject, Object changedObject) {
        switch (this.kind) {
            // Kinds 0 to 24 and the default all expect a b_2 receiver; only kinds 25 to 28 use
            // other receiver types.
            case 0:
                b_2 it = (b_2) receiver;
                o_2 composer = (o_2) composerObject;
                // A null or non-Integer third argument throws here before the target runs, and the
                // same unboxing repeats in every case below.
                int changed = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.o1(this.controller, it, composer, changed);
            case 1:
                b_2 it2 = (b_2) receiver;
                o_2 composer2 = (o_2) composerObject;
                int changed2 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.N0(this.controller, it2, composer2, changed2);
            case 2:
                b_2 it3 = (b_2) receiver;
                o_2 composer3 = (o_2) composerObject;
                int changed3 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.l0(this.controller, it3, composer3, changed3);
            case 3:
                b_2 it4 = (b_2) receiver;
                o_2 composer4 = (o_2) composerObject;
                int changed4 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.U0(this.controller, it4, composer4, changed4);
            case 4:
                b_2 it5 = (b_2) receiver;
                o_2 composer5 = (o_2) composerObject;
                int changed5 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.k0(this.controller, it5, composer5, changed5);
            case 5:
                b_2 it6 = (b_2) receiver;
                o_2 composer6 = (o_2) composerObject;
                int changed6 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.D(this.controller, it6, composer6, changed6);
            case 6:
                b_2 it7 = (b_2) receiver;
                o_2 composer7 = (o_2) composerObject;
                int changed7 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.e1(this.controller, it7, composer7, changed7);
            case 7:
                b_2 it8 = (b_2) receiver;
                o_2 composer8 = (o_2) composerObject;
                int changed8 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.n(this.controller, it8, composer8, changed8);
            case 8:
                b_2 it9 = (b_2) receiver;
                o_2 composer9 = (o_2) composerObject;
                int changed9 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.K0(this.controller, it9, composer9, changed9);
            case 9:
                b_2 it10 = (b_2) receiver;
                o_2 composer10 = (o_2) composerObject;
                int changed10 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.Q0(this.controller, it10, composer10, changed10);
            case 10:
                b_2 it11 = (b_2) receiver;
                o_2 composer11 = (o_2) composerObject;
                int changed11 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.W0(this.controller, it11, composer11, changed11);
            case 11:
                b_2 it12 = (b_2) receiver;
                o_2 composer12 = (o_2) composerObject;
                int changed12 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.L(this.controller, it12, composer12, changed12);
            case 12:
                b_2 it13 = (b_2) receiver;
                o_2 composer13 = (o_2) composerObject;
                int changed13 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.s0(this.controller, it13, composer13, changed13);
            case 13:
                b_2 it14 = (b_2) receiver;
                o_2 composer14 = (o_2) composerObject;
                int changed14 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.Y(this.controller, it14, composer14, changed14);
            case 14:
                b_2 it15 = (b_2) receiver;
                o_2 composer15 = (o_2) composerObject;
                int changed15 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.d(this.controller, it15, composer15, changed15);
            case 15:
                b_2 it16 = (b_2) receiver;
                o_2 composer16 = (o_2) composerObject;
                int changed16 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.g1(this.controller, it16, composer16, changed16);
            case 16:
                b_2 it17 = (b_2) receiver;
                o_2 composer17 = (o_2) composerObject;
                int changed17 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.s(this.controller, it17, composer17, changed17);
            case 17:
                b_2 it18 = (b_2) receiver;
                o_2 composer18 = (o_2) composerObject;
                int changed18 = ((Integer) changedObject).intValue();
                return FilmHomeScreenKt.i1(this.controller, it18, composer18, changed18);
            // Kinds 18 to 24 switch to FilmMenuScreenKt but keep the same b_2 receiver and
            // controller-first argument order as the home-screen cases above.
            case 18:
                b_2 it19 = (b_2) receiver;
                o_2 composer19 = (o_2) composerObject;
                int changed19 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.I(this.controller, it19, composer19, changed19);
            case 19:
                b_2 it20 = (b_2) receiver;
                o_2 composer20 = (o_2) composerObject;
                int changed20 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.a(this.controller, it20, composer20, changed20);
            case 20:
                b_2 it21 = (b_2) receiver;
                o_2 composer21 = (o_2) composerObject;
                int changed21 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.E(this.controller, it21, composer21, changed21);
            case 21:
                b_2 it22 = (b_2) receiver;
                o_2 composer22 = (o_2) composerObject;
                int changed22 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.A(this.controller, it22, composer22, changed22);
            case 22:
                b_2 it23 = (b_2) receiver;
                o_2 composer23 = (o_2) composerObject;
                int changed23 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.x(this.controller, it23, composer23, changed23);
            case 23:
                b_2 it24 = (b_2) receiver;
                o_2 composer24 = (o_2) composerObject;
                int changed24 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.q(this.controller, it24, composer24, changed24);
            case 24:
                b_2 it25 = (b_2) receiver;
                o_2 composer25 = (o_2) composerObject;
                int changed25 = ((Integer) changedObject).intValue();
                return FilmMenuScreenKt.J(this.controller, it25, composer25, changed25);
            // Only case that casts the receiver to t_2; invoking a kind-25 instance with a b_2
            // receiver throws ClassCastException here.
            case 25:
                t_2 item = (t_2) receiver;
                o_2 composer26 = (o_2) composerObject;
                int changed26 = ((Integer) changedObject).intValue();
                return FilmPlaylistsScreenKt.d(this.controller, item, composer26, changed26);
            // Cases 26 and 28 both take a b0_2 receiver, though they call into different files.
            case 26:
                b0_2 item2 = (b0_2) receiver;
                o_2 composer27 = (o_2) composerObject;
                int changed27 = ((Integer) changedObject).intValue();
                return FilmPlaylistsScreenKt.g(this.controller, item2, composer27, changed27);
            // Only case that casts the receiver to s_2.
            case 27:
                s_2 actor = (s_2) receiver;
                o_2 composer28 = (o_2) composerObject;
                int changed28 = ((Integer) changedObject).intValue();
                return FilmProfileScreenKt.G(this.controller, actor, composer28, changed28);
            case 28:
                b0_2 item3 = (b0_2) receiver;
                o_2 composer29 = (o_2) composerObject;
                int changed29 = ((Integer) changedObject).intValue();
                return FilmSavedScreenKt.b(this.controller, item3, composer29, changed29);
            // Reached by kind 29 and by any unlisted value, including negatives and numbers above
            // 29; for example, kind 42 renders FilmSearchScreenKt.a and needs a b_2 receiver.
            default:
                b_2 it26 = (b_2) receiver;
                o_2 composer30 = (o_2) composerObject;
                int changed30 = ((Integer) changedObject).intValue();
                return FilmSearchScreenKt.a(this.controller, it26, composer30, changed30);
        }
    }
}
