/*
 * Captures a FilmSocialController and a boolean. Its three-argument method a casts the receiver to
 * b0_2 and passes the controller, the flag, the receiver, the o_2 argument and the unboxed Integer
 * to FilmIssueReportDialogKt.e for kind 0, or to FilmReviewDialogKt.o for every other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import i4.f_2;

import x.b0_2;

import Z.o_2;

public final class FilmSocialDialog implements f_2 {
    public final int kind;
    public final FilmSocialController controller;
    public final boolean enabled;

    public FilmSocialDialog(FilmSocialController filmSocialController, boolean enabled, int kind) {
        this.kind = kind;
        this.controller = filmSocialController;
        this.enabled = enabled;
    }

    @Override
    public final Object a(Object receiver, Object composerObject, Object changedObject) {
        int kind = this.kind;
        // The casts run before the switch, so a wrong-typed receiver fails for either kind.
        b0_2 lazyItemScope = (b0_2) receiver;
        o_2 composer = (o_2) composerObject;
        int intValue = ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                return FilmIssueReportDialogKt.e(this.controller, this.enabled, lazyItemScope, composer, intValue);
            default:
                return FilmReviewDialogKt.o(this.controller, this.enabled, lazyItemScope, composer, intValue);
        }
    }
}
