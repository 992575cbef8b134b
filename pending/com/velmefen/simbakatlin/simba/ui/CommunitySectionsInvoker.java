/*
 * Bundles a list state, an item list and a social controller into one no-argument callback.
 * invoke() hands all three to a FilmCommunitySectionsKt function picked by selector and returns
 * its result unchanged. One class serves both sections, so the constructor's last argument fixes
 * which check a given instance runs.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import java.util.List;

public final class CommunitySectionsInvoker implements i4.a {
    public final List items;

    public final FilmSocialController controller;

    public final z.r_2 state;

    // Chooses which section callback this lambda runs.
    public final int selector;

    public CommunitySectionsInvoker(z.r_2 listState, List list, FilmSocialController filmSocialController, int i) {
        this.selector = i;
        this.state = listState;
        this.items = list;
        this.controller = filmSocialController;
    }

    @Override
    public final Object invoke() {
        // Selector 0 routes to the recommended check; every other value, not just 1, routes to the
        // community check.
        switch (this.selector) {
            case 0: {
                z.r_2 listState = this.state;
                List list = this.items;
                FilmSocialController filmSocialController = this.controller;
                return FilmCommunitySectionsKt.shouldLoadMoreRecommended(listState, list, filmSocialController);
            }
            default: {
                z.r_2 listState = this.state;
                List list = this.items;
                FilmSocialController filmSocialController = this.controller;
                return FilmCommunitySectionsKt.shouldLoadMoreCommunity(listState, list, filmSocialController);
            }
        }
    }
}
