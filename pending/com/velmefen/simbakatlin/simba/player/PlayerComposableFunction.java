/*
 * Binds a title, state, content callback and flags so that a later call with a composer and an
 * Integer can render one of five composables on the player, detail and watch-party screens. The
 * variant picks the target. Every branch forwards the same six values in the same order: title,
 * state, content, flags, composer, integer. Two constructors differ only in parameter order, so
 * callers can pass either the title or the state first.
 */
package com.velmefen.simbakatlin.simba.player;

import com.velmefen.simbakatlin.simba.ui.FilmDetailScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmWatchPartyDialogKt;

import Z.o_2;

import y0.f_2;

import i4.a;

import i4.e_2;

// Shared composable lambda class; variant selects the body.
public final class PlayerComposableFunction implements e_2 {
    public final int variant;
    public final String title;
    public final f_2 state;
    public final a content;
    /**
     * The flags are passed through unchanged as the fourth argument to each target.
     */
    public final int flags;

    /**
     * Both constructors yield identical objects, because behaviour depends on the field values and
     * not on the order the arguments were given.
     */
    public PlayerComposableFunction(String title, f_2 state, a content, int flags, int variant) {
        this.variant = variant;
        this.title = title;
        this.state = state;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0:
                {
                    // Each branch casts the first argument to o_2 and unboxes the second, so a
                    // null second argument throws before the target runs.
                    o_2 composer = (o_2) obj;
                    int intValue = (Integer) obj2;
                    a content = this.content;
                    int flags = this.flags;
                    f_2 state = this.state;
                    return FilmPlayerScreenKt.detailTextPill(this.title, state, content, flags, composer, intValue);
                }
            case 1:
                {
                    o_2 composer = (o_2) obj;
                    int intValue = (Integer) obj2;
                    a content = this.content;
                    int flags = this.flags;
                    f_2 state = this.state;
                    return FilmPlayerScreenKt.optionChip(this.title, state, content, flags, composer, intValue);
                }
            case 2:
                {
                    o_2 composer = (o_2) obj;
                    int intValue = (Integer) obj2;
                    a content = this.content;
                    int flags = this.flags;
                    // Unlike the neighbouring cases, this one reads state straight from the field,
                    // but the value passed is the same.
                    return FilmDetailScreenKt.actionButton(this.title, this.state, content, flags, composer, intValue);
                }
            case 3:
                {
                    o_2 composer = (o_2) obj;
                    int intValue = (Integer) obj2;
                    a content = this.content;
                    int flags = this.flags;
                    f_2 state = this.state;
                    return FilmDetailScreenKt.infoChip(this.title, state, content, flags, composer, intValue);
                }
            // Any variant outside 0 to 3 renders the watch-party dialog button.
            default:
                {
                    o_2 composer = (o_2) obj;
                    int intValue = (Integer) obj2;
                    a content = this.content;
                    int flags = this.flags;
                    return FilmWatchPartyDialogKt.dialogButton(this.title, this.state, content, flags, composer, intValue);
                }
        }
    }

    /**
     * Has the same fields as the first constructor, with state and title swapped in the parameter
     * list. Because f_2 and String are distinct types, swapped non-null arguments will not
     * compile.
     */
    public PlayerComposableFunction(f_2 state, String title, a content, int flags, int variant) {
        this.variant = variant;
        this.state = state;
        this.title = title;
        this.content = content;
        this.flags = flags;
    }
}
