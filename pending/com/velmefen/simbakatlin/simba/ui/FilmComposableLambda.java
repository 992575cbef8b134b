/*
 * Wraps one of three renderers as a two-argument function that is called back with a Z.o_2 and an
 * Integer. The captured text, state, flag, action and index are fixed at construction and
 * forwarded unchanged on every call.
 */
package com.velmefen.simbakatlin.simba.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FilmComposableLambda implements Function2 {
    public final int kind;
    public final String text;
    public final y0.f_2 state;
    public final boolean flag;
    public final Function0 action;
    public final int index;

    /**
     * Takes the state first and the text second, unlike the other constructor, and accepts any
     * kind; values other than 0 and 1 behave like kind 2.
     */
    public FilmComposableLambda(y0.f_2 modifier, String text, boolean flag, Function0 action, int index, int kind) {
        this.kind = kind;
        this.state = modifier;
        this.text = text;
        this.flag = flag;
        this.action = action;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Z.o_2 composer = (Z.o_2) obj;
                int changed = (Integer) obj2;
                Function0 action = this.action;
                int index = this.index;
                y0.f_2 state = this.state;
                return FilmCommentsScreenKt.renderSmallActionWrapper(this.text, state, this.flag, action, index, composer, changed);
            case 1:
                Z.o_2 composer2 = (Z.o_2) obj;
                int changed2 = (Integer) obj2;
                Function0 action2 = this.action;
                int index2 = this.index;
                y0.f_2 state2 = this.state;
                return FilmSocialComponentsKt.reactionPillWithArgs(this.text, state2, this.flag, action2, index2, composer2, changed2);
            default:
                Z.o_2 composer3 = (Z.o_2) obj;
                int changed3 = (Integer) obj2;
                Function0 action3 = this.action;
                int index3 = this.index;
                return FilmWatchPartyDialogKt.primaryButton(this.text, this.state, this.flag, action3, index3, composer3, changed3);
        }
    }

    /**
     * Fixes kind 2, so instances built here always call primaryButton.
     */
    public FilmComposableLambda(String text, y0.f_2 state, boolean flag, Function0 action, int index) {
        this.kind = 2;
        this.text = text;
        this.state = state;
        this.flag = flag;
        this.action = action;
        this.index = index;
    }
}
