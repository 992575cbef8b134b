/*
 * Wraps a single i4.a action and, on its two-argument invoke, passes it to one of eight button or
 * chrome calls chosen by variant. The two invoke arguments are appended, cast to Z.o_2 and
 * Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmDialogActionLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final i4.a action;

    /**
     * variant is taken as given; no range check is made here.
     */
    public FilmDialogActionLambda(i4.a action, int variant) {
        this.variant = variant;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        if (i == 0) {
            return FilmIssueReportDialogKt.renderDismissButton(this.action, (Z.o_2) composer, (Integer) changed);
        } else if (i == 1) {
            return FilmPartyBrowseDialogKt.dialogChrome(this.action, (Z.o_2) composer, (Integer) changed);
        } else if (i == 2) {
            return FilmProfileExtrasKt.extrasDismissButton(this.action, (Z.o_2) composer, (Integer) changed);
        } else {
            if (i == 3) {
                return FilmProfileExtrasKt.extrasConfirmButton(this.action, (Z.o_2) composer, (Integer) changed);
            } else if (i == 4) {
                return FilmProfileExtrasKt.extrasCloseButton(this.action, (Z.o_2) composer, (Integer) changed);
            } else if (i == 5) {
                return FilmProfileExtrasKt.extrasBackButton(this.action, (Z.o_2) composer, (Integer) changed);
            } else if (i != 6) {
                return FilmThemePickerDialogKt.themePickerDismissButton(this.action, (Z.o_2) composer, (Integer) changed);
            } else {
                return FilmReviewDialogKt.dismissButton(this.action, (Z.o_2) composer, (Integer) changed);
            }
        }
    }
}
