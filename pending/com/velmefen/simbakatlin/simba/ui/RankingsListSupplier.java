/*
 * Captures a FilmSocialController and a list and, when invoked with no arguments, passes both to
 * FilmExtraRankingsScreensKt. Kind 0 calls loadRankingsList and any other kind calls
 * refreshRankingsList.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import java.util.List;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class RankingsListSupplier implements i4.a {
    public final List items;
    public final FilmSocialController controller;
    public final int kind;

    /**
     * Arguments arrive as (kind, controller, items), which is the order invoke later passes
     * controller and items to the target.
     */
    public RankingsListSupplier(int kind, FilmSocialController controller, List items) {
        this.kind = kind;
        this.controller = controller;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmExtraRankingsScreensKt.loadRankingsList(this.controller, this.items);
            default:
                return FilmExtraRankingsScreensKt.refreshRankingsList(this.controller, this.items);
        }
    }
}
