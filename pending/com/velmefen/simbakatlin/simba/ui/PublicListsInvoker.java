/*
 * Fills list content from an item list and both controllers through a one-argument callback whose
 * argument is the scope being filled. invoke(scope) casts that argument to the type the chosen
 * builder needs, z.n_2 for the two community rows and A.F_2 for the public lists grid. It then
 * passes the captured list and controllers along.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import java.util.List;

public final class PublicListsInvoker implements i4.c_2 {
    public final FilmSocialController socialController;

    public final List items;

    public final FilmController filmController;

    // Chooses which list builder this lambda runs.
    public final int selector;

    public PublicListsInvoker(List list, FilmSocialController filmSocialController, FilmController filmController, int i) {
        this.selector = i;
        this.items = list;
        this.socialController = filmSocialController;
        this.filmController = filmController;
    }

    @Override
    public final Object invoke(Object scope) {
        // The cast happens inside each case, so a scope of the wrong type for the chosen selector
        // fails with ClassCastException at call time; selectors other than 0 and 1 all build the
        // grid.
        switch (this.selector) {
            case 0: {
                List list = this.items;
                FilmSocialController filmSocialController = this.socialController;
                FilmController filmController = this.filmController;
                return FilmCommunitySectionsKt.fillRecommendedRow(list, filmSocialController, filmController, (z.n_2) scope);
            }
            case 1: {
                List list = this.items;
                FilmSocialController filmSocialController = this.socialController;
                FilmController filmController = this.filmController;
                return FilmCommunitySectionsKt.fillCommunityRow(list, filmSocialController, filmController, (z.n_2) scope);
            }
            default: {
                List list = this.items;
                FilmSocialController filmSocialController = this.socialController;
                FilmController filmController = this.filmController;
                return FilmPublicListsScreenKt.buildPublicListsGrid(list, filmSocialController, filmController, (A.F_2) scope);
            }
        }
    }
}
