/*
 * Carries one SocialTopContent item, its index, a controller, a content callback and flags into a
 * two-argument callback that draws either a grid card or a trend poster. The selector is not
 * passed in. It follows from which constructor is used, since the two take the same argument types
 * in a different order.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialTopContent;

public final class TopContentTrendInvoker implements i4.e_2 {
    public final i4.a content;

    public final SocialTopContent topContent;

    public final FilmController controller;

    public final int flags;

    public final int index;

    // 0 renders the top content grid card, 1 the trend poster.
    public final int selector;

    /**
     * Taking the content first, with the controller third, selects the trend poster (selector 1);
     * callers must keep this argument order to reach that branch.
     */
    public TopContentTrendInvoker(SocialTopContent socialTopContent, int index, FilmController filmController, i4.a content, int flags) {
        this.selector = 1;
        this.topContent = socialTopContent;
        this.index = index;
        this.controller = filmController;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int intValue;
        // Both branches cast the first argument to Z.o_2 and unbox the second as an Integer, then
        // pass the captured values through unchanged, flags included.
        switch (this.selector) {
            case 0: {
                Z.o_2 composer = (Z.o_2) composerObject;
                intValue = (Integer) changedObject;
                FilmController filmController = this.controller;
                SocialTopContent socialTopContent = this.topContent;
                int index = this.index;
                i4.a content = this.content;
                return FilmTopContentScreenKt.gridCard(filmController, socialTopContent, index, content, this.flags, composer, intValue);
            }
            default: {
                Z.o_2 composer = (Z.o_2) composerObject;
                intValue = (Integer) changedObject;
                SocialTopContent socialTopContent = this.topContent;
                int index = this.index;
                FilmController filmController = this.controller;
                i4.a content = this.content;
                return FilmTrendSectionsKt.recomposeTrendPoster(filmController, socialTopContent, index, content, this.flags, composer, intValue);
            }
        }
    }

    /**
     * Taking the controller first selects the grid card (selector 0); apart from the selector, the
     * assignments match the other constructor.
     */
    public TopContentTrendInvoker(FilmController filmController, SocialTopContent socialTopContent, int index, i4.a content, int flags) {
        this.selector = 0;
        this.controller = filmController;
        this.topContent = socialTopContent;
        this.index = index;
        this.content = content;
        this.flags = flags;
    }
}
