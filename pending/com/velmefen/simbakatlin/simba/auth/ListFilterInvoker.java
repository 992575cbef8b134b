/*
 * Captures five untyped values and, when a three-argument call arrives, casts them to the types
 * one of two targets expects. It then forwards them with that call's scope, o_2 and unboxed flags.
 * With raw 0 the values are read as an auth controller, a text, two i4.a values and a t_2. With
 * any other raw they are read as a list, an e0_2, a social controller, a film controller and
 * another e0_2.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.e0_2;
import Z.o_2;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.ui.FilmStoriesKt;

import i4.f_2;

import java.util.List;

import s4.t_2;

/** Calls one of two scoped composables with five captured values, chosen by {@link #raw}. */
public final class ListFilterInvoker implements f_2 {

    /**
     * The fields are typed as Object because the two branches read them as different types, so a
     * mismatch only shows up as a ClassCastException inside a.
     */
    public final Object state;

    public final int raw;

    public final Object scope;

    public final Object callback;

    public final Object options;

    public final Object settings;

    /**
     * raw comes last, and the five objects are stored in the same order they are later forwarded.
     */
    public ListFilterInvoker(Object scope, Object callback, Object state, Object options, Object settings, int raw) {
        this.raw = raw;
        this.scope = scope;
        this.callback = callback;
        this.state = state;
        this.options = options;
        this.settings = settings;
    }

    @Override // i4.f_2
    public final Object a(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.raw) {
            case 0: {
                // The first argument of a is cast to z.b_2 here but to x.t_2 in the default
                // branch, so the caller must pass the scope type that matches raw.
                z.b_2 layoutScope = (z.b_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return SimbaSubscriptionScreenKt.subscriptionSheetContent((SimbaAuthController) this.scope, (String) this.callback, (i4.a) this.state, (i4.a) this.options, (t_2) this.settings, layoutScope, composer, intValue);
            }
            default: {
                x.t_2 itemScope = (x.t_2) scopeArg;
                o_2 composer = (o_2) composerArg;
                int intValue = ((Integer) changedArg).intValue();
                return FilmStoriesKt.storiesRowContent((List) this.scope, (e0_2) this.callback, (FilmSocialController) this.state, (FilmController) this.options, (e0_2) this.settings, itemScope, composer, intValue);
            }
        }
    }
}
