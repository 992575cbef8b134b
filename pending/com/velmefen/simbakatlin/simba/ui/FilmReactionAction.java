/*
 * Captures a reaction summary, a controller, three strings and a poster. On a no-argument
 * invoke(), it passes all six to one of two detail-screen functions: kind 0 picks the reaction
 * row, every other kind the reaction summary. The three strings are positional and share one type.
 * Swapping them in the constructor would reach the wrong parameters without any type error.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.SocialReactionSummary;

public final class FilmReactionAction implements i4.a {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final SocialReactionSummary summary;
    public final FilmController controller;
    public final String first;
    public final String second;
    public final SimbaPoster poster;
    public final String third;

    /**
     * The poster sits between second and third in both the constructor and the forwarded call, so
     * the three strings are never contiguous.
     */
    public FilmReactionAction(SocialReactionSummary socialReactionSummary, FilmController filmController, String first, String second, SimbaPoster simbaPoster, String third, int kind) {
        this.kind = kind;
        this.summary = socialReactionSummary;
        this.controller = filmController;
        this.first = first;
        this.second = second;
        this.poster = simbaPoster;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        String first = this.first;
        SimbaPoster simbaPoster = this.poster;
        String third = this.third;
        String second = this.second;
        FilmController filmController = this.controller;
        SocialReactionSummary socialReactionSummary = this.summary;
        switch (kind) {
            case 0:
                return FilmDetailScreenKt.DetailReactionRow2(socialReactionSummary, filmController, first, second, simbaPoster, third);
            default:
                // Any kind other than 0, including negatives, takes this branch.
                return FilmDetailScreenKt.detailReactionSummary(socialReactionSummary, filmController, first, second, simbaPoster, third);
        }
    }
}
