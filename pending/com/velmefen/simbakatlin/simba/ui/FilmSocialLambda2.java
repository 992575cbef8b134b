/*
 * Runs one of three submit actions, for a comment, an issue report or a story, each given two
 * Z.e0_2 values and the captured FilmSocialController.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import kotlin.jvm.functions.Function0;

public final class FilmSocialLambda2 implements Function0 {
    public final int kind;
    public final Z.e0_2 primary;
    public final FilmSocialController controller;
    public final Z.e0_2 secondary;

    /**
     * Takes the primary value before the controller and fixes kind 2, so these instances always
     * create a story.
     */
    public FilmSocialLambda2(Z.e0_2 primary, FilmSocialController controller, Z.e0_2 secondary) {
        this.kind = 2;
        this.primary = primary;
        this.controller = controller;
        this.secondary = secondary;
    }

    public FilmSocialLambda2(FilmSocialController filmSocialController, Z.e0_2 primaryState, Z.e0_2 secondaryState, int kind) {
        this.kind = kind;
        this.controller = filmSocialController;
        this.primary = primaryState;
        this.secondary = secondaryState;
    }

    @Override
    public final Object invoke() {
        // Every branch passes primary, controller and secondary in that order, and any kind other
        // than 0 or 1 creates a story.
        switch (this.kind) {
            case 0:
                return FilmCommentsScreenKt.submitCommentAction(this.primary, this.controller, this.secondary);
            case 1:
                return FilmIssueReportDialogKt.submitReport(this.primary, this.controller, this.secondary);
            default:
                return FilmStoriesKt.onCreateStory(this.primary, this.controller, this.secondary);
        }
    }
}
