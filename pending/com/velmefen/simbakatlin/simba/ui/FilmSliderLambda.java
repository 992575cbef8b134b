/*
 * Binds a FilmController and a List to a variant and forwards both, with the four invoke arguments
 * cast per variant, to a browse, home or slider helper. Variant 0 passes the list before the
 * controller, while the other variants pass the controller first.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import java.util.List;

public final class FilmSliderLambda implements i4.g_2 {
    public final int variant;
    public final FilmController controller;
    public final List items;

    public FilmSliderLambda(FilmController filmController, List list, int i) {
        this.variant = i;
        this.controller = filmController;
        this.items = list;
    }

    @Override // i4.g_2
    public final Object invoke(Object scope, Object index, Object composer, Object changed) {
        switch (variant) {
            case 0: {
                return FilmBrowseScreenKt.g(items, controller, (z.b_2) scope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
            case 1: {
                // Variant 1 is the only branch whose second argument is cast to T3.g_2 instead of
                // Integer and whose scope is cast to o.m_2.
                return FilmHomeScreenKt.C0(controller, items, (o.m_2) scope, (T3.g_2) index, (Z.o_2) composer, (Integer) changed);
            }
            case 2: {
                return FilmHomeScreenKt.b1(controller, items, (C.y_2) scope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
            default: {
                return FilmSimbaSliderKt.t(controller, items, (C.y_2) scope, (Integer) index, (Z.o_2) composer, (Integer) changed);
            }
        }
    }

    /**
     * Sets the same fields as the other constructor with the first two parameters in reverse
     * order, so either call order builds an identical instance.
     */
    public FilmSliderLambda(List list, FilmController filmController, int i) {
        this.variant = i;
        this.items = list;
        this.controller = filmController;
    }
}
