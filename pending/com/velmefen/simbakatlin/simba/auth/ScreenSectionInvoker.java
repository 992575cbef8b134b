/*
 * Stores seven loosely typed values and, on a two-argument call, forwards them with the o_2 and
 * flags to one of three targets. Each constructor fixes filter, so the constructor used decides
 * the branch. The auth-controller form reaches the subscription screen content, the
 * string-and-icon form reaches the home image card, and the layout form reaches x.c_2.b. The
 * public invoke only casts and unboxes, then delegates to the private overload.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.o_2;

import com.velmefen.simbakatlin.simba.ui.FilmHomeScreenKt;

import l0.i_2;
import l0.r_2;

import x.g_2;

import y0.f_2;

/** Calls one of several section composables with seven captured values, chosen by {@link #filter}. */
public final class ScreenSectionInvoker implements i4.e_2 {

    /**
     * Never set from a parameter: it is 0, 1 or 2 according to the constructor, so the default
     * branch is reached only through the third constructor.
     */
    public final int filter;

    /**
     * Branches share these fields, so one field holds different types; for example, startIcon
     * holds an i4.a in branch 0, an f_2 in branch 1 and an i_2 in branch 2.
     */
    public final Object tag;

    public final Object description;

    public final Object onClick;

    public final Object startIcon;

    public final Object endIcon;

    /**
     * onDismiss and dismissContent are the two ints forwarded in every branch, just before the
     * o_2.
     */
    public final int onDismiss;

    public final int dismissContent;

    public ScreenSectionInvoker(SimbaAuthController controller, String text, i4.a clickAction, i4.a startAction, i4.a endAction, int first, int second) {
        this.filter = 0;
        this.tag = controller;
        this.description = text;
        this.onClick = clickAction;
        this.startIcon = startAction;
        this.endIcon = endAction;
        this.onDismiss = first;
        this.dismissContent = second;
    }

    /**
     * Branches 0 and 1 return the target's own result, while the default branch calls x.c_2.b and
     * then returns the constant T3.n_2.a.
     */
    private final Object invoke(o_2 composer, int changed) {
        switch (this.filter) {
            case 0:
                i4.a startAction = (i4.a) this.startIcon;
                i4.a endAction = (i4.a) this.endIcon;
                int onDismissValue = this.onDismiss;
                int dismissContentValue = this.dismissContent;
                return SimbaSubscriptionScreenKt.subscriptionScreenContent((SimbaAuthController) this.tag, (String) this.description, (i4.a) this.onClick, startAction, endAction, onDismissValue, dismissContentValue, composer, changed);
            case 1:
                int homeOnDismiss = this.onDismiss;
                int homeDismissContent = this.dismissContent;
                return FilmHomeScreenKt.homeImageCard((String) this.tag, (String) this.description, (f_2) this.startIcon, (r_2) this.endIcon, (i4.a) this.onClick, homeOnDismiss, homeDismissContent, composer, changed);
            default:
                // the incoming flags are ignored; fixed flags are passed on instead
                int changedFlags = Z.b_2.A(1573297);
                // These casts mirror the third constructor's parameter types: tag as l0.o_2,
                // description as x.e_2, onClick as g_2, startIcon as i_2 and endIcon as h0.d_2.
                x.e_2 descriptionValue = (x.e_2) this.description;
                g_2 onClickValue = (g_2) this.onClick;
                h0.d_2 endIconValue = (h0.d_2) this.endIcon;
                x.c_2.b((l0.o_2) this.tag, descriptionValue, onClickValue, (i_2) this.startIcon, this.onDismiss, this.dismissContent, endIconValue, composer, changedFlags);
                return T3.n_2.a;
        }
    }

    /**
     * A null second argument throws NullPointerException on unboxing before any branch runs.
     */
    @Override // i4.e_2
    public Object invoke(Object composerArg, Object changedArg) {
        return invoke((o_2) composerArg, ((Integer) changedArg).intValue());
    }

    /**
     * Here the icon goes to startIcon and the r_2 to endIcon, while the i4.a goes to onClick and
     * is forwarded fifth in branch 1.
     */
    public ScreenSectionInvoker(String first, String second, f_2 icon, r_2 modifier, i4.a clickAction, int firstFlags, int secondFlags) {
        this.filter = 1;
        this.tag = first;
        this.description = second;
        this.startIcon = icon;
        this.endIcon = modifier;
        this.onClick = clickAction;
        this.onDismiss = firstFlags;
        this.dismissContent = secondFlags;
    }

    public ScreenSectionInvoker(l0.o_2 target, x.e_2 arrangement, g_2 alignment, i_2 content, int first, int second, h0.d_2 extra, int unused) {
        this.filter = 2;
        this.tag = target;
        this.description = arrangement;
        this.onClick = alignment;
        this.startIcon = content;
        this.onDismiss = first;
        this.dismissContent = second;
        this.endIcon = extra;
    }
}
