/*
 * One class with two behaviours behind a one-argument invoke, fixed by the constructor. The
 * subscription form passes its captured values plus a z.n_2 argument to the subscription list
 * content. The social form passes its values plus the argument, cast to String, to the emoji
 * reaction handler. Fields are untyped where the two forms store different types, and each branch
 * casts them back.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.e0_2;

import android.content.Context;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialReactionSummary;
import com.velmefen.simbakatlin.simba.ui.FilmSocialComponentsKt;

import s4.t_2;

/** Either builds the subscription list content or reacts to an emoji pick, chosen by {@link #key}. */
public final class SocialReactionInvoker implements i4.c_2 {

    public final e0_2 state;

    /**
     * Holds a FilmController in the social form and a SimbaAuthController in the subscription
     * form.
     */
    public final Object comment;

    public final String title;

    public final Object uid;

    public final Object item;

    public final Object content;

    /**
     * Only the two constructors assign this final field, setting 1 or 0, so no other value arises.
     */
    public final int key;

    public final Object attrs;

    public final Object label;

    /**
     * The reaction call forwards the values in exactly this parameter order and then appends the
     * picked emoji.
     */
    public SocialReactionInvoker(FilmController controller, String title, String uid, SocialReactionSummary summary, String attrs, String label, String item, e0_2 state) {
        this.key = 1;
        this.comment = controller;
        this.title = title;
        this.uid = uid;
        this.content = summary;
        this.attrs = attrs;
        this.label = label;
        this.item = item;
        this.state = state;
    }

    /**
     * The argument's type depends on the form: a z.n_2 when key is 0 and a String otherwise.
     */
    @Override // i4.c_2
    public final Object invoke(Object arg) {
        switch (this.key) {
            case 0:
                z.n_2 listScope = (z.n_2) arg;
                return SimbaSubscriptionScreenKt.subscriptionListContent((SimbaAuthController) this.comment, this.title, (i4.a) this.uid, (i4.a) this.content, (t_2) this.attrs, this.state, (Context) this.item, (e0_2) this.label, listScope);
            default:
                String emoji = (String) arg;
                return FilmSocialComponentsKt.reactWithEmojiClick((FilmController) this.comment, this.title, (String) this.uid, (SocialReactionSummary) this.content, (String) this.attrs, (String) this.label, (String) this.item, this.state, emoji);
        }
    }

    /**
     * Here the t_2 goes into attrs and the Context into item; the list call forwards all eight in
     * this parameter order, followed by the z.n_2 argument.
     */
    public SocialReactionInvoker(SimbaAuthController controller, String title, i4.a uid, i4.a content, t_2 coroutineScope, e0_2 state, Context context, e0_2 label) {
        this.key = 0;
        this.comment = controller;
        this.title = title;
        this.uid = uid;
        this.content = content;
        this.attrs = coroutineScope;
        this.state = state;
        this.item = context;
        this.label = label;
    }
}
