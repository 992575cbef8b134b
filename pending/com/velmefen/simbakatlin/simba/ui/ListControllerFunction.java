/*
 * Captures a list and a FilmSocialController. Given one z.n_2 argument, it forwards all three to a
 * builder for rankings, profile or stories entries, as kind selects, with any kind above 1
 * building stories.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import java.util.List;

/**
 * One-argument lambda object; {@code kind} selects which body runs.
 */
public final class ListControllerFunction implements i4.c_2 {
    public final List items;
    public final FilmSocialController controller;
    public final int kind;

    /**
     * The parameter order (kind, controller, items) differs from the field declaration order, but
     * each value is assigned to its matching field.
     */
    public ListControllerFunction(int kind, FilmSocialController controller, List items) {
        this.kind = kind;
        this.items = items;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return FilmExtraRankingsScreensKt.buildRankingsEntries(this.items, this.controller, (z.n_2) p1);
            case 1:
                return FilmProfileScreenKt.buildProfileItems(this.items, this.controller, (z.n_2) p1);
            default:
                return FilmStoriesKt.buildStoriesItems(this.items, this.controller, (z.n_2) p1);
        }
    }
}
