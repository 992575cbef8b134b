/*
 * Captures a title, a visibility flag, an r_2 value, an a callback and two ints. On invoke it
 * passes all six, in that order, with the o_2 and unboxed Integer arguments to one of two dialog
 * functions. Only kind 0 reaches FilmIssueReportDialogKt.h; every other value reaches
 * FilmWatchPartyDialogKt.o.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.o_2;

import i4.a;
import i4.e_2;

import l0.r_2;

public final class FilmDialogContent implements e_2 {
    public final int kind;
    public final String title;
    public final boolean visible;
    public final r_2 config;
    public final a onDismiss;
    public final int width;
    public final int height;

    /**
     * Parameter order matches the call order except for kind, which comes last and is not
     * range-checked; the r_2 argument is stored in config.
     */
    public FilmDialogContent(String title, boolean visible, r_2 modifier, a onDismiss, int width, int height, int kind) {
        this.kind = kind;
        this.title = title;
        this.visible = visible;
        this.config = modifier;
        this.onDismiss = onDismiss;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        switch (this.kind) {
            case 0:
                o_2 composer = (o_2) composerObject;
                int changed = ((Integer) changedObject).intValue();
                int width = this.width;
                int height = this.height;
                return FilmIssueReportDialogKt.h(this.title, this.visible, this.config, this.onDismiss, width, height, composer, changed);
            default:
                o_2 composer2 = (o_2) composerObject;
                int changed2 = ((Integer) changedObject).intValue();
                int width2 = this.width;
                int height2 = this.height;
                return FilmWatchPartyDialogKt.o(this.title, this.visible, this.config, this.onDismiss, width2, height2, composer2, changed2);
        }
    }
}
