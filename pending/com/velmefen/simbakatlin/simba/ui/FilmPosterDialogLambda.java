/*
 * Captures a FilmController, a SimbaPoster, an action and a number. On its two-argument invoke it
 * renders either issueReportDialog or reviewDialog with those values, plus the two invoke
 * arguments cast to Z.o_2 and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmPosterDialogLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;
    public final SimbaPoster poster;
    public final i4.a action;
    public final int number;

    public FilmPosterDialogLambda(FilmController filmController, SimbaPoster simbaPoster, i4.a action, int number, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.poster = simbaPoster;
        this.action = action;
        this.number = number;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        // Only 0 selects issueReportDialog; any other variant, not just 1, falls through to
        // reviewDialog.
        if (i == 0) {
            return FilmIssueReportDialogKt.issueReportDialog(this.controller, this.poster, this.action, this.number, (Z.o_2) composer, (Integer) changed);
        }
        return FilmReviewDialogKt.reviewDialog(this.controller, this.poster, this.action, this.number, (Z.o_2) composer, (Integer) changed);
    }
}
