/*
 * Renders a list page from a FilmController, a list and a changed value captured at construction.
 * It forwards them, with the per-call composer and unboxed flags, to detailListPage for variant 0
 * or to homeListPage for any other variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import java.util.List;

import Z.o_2;
import i4.e_2;

/** Two-argument content lambda; {@code variant} selects the detail or the home list page. */
public final class FilmListPageRenderer implements e_2 {
    public final int variant;
    public final FilmController controller;
    /**
     * A raw List handed on as is. Its element type is whatever the chosen page function expects,
     * and nothing is checked here.
     */
    public final List list;
    public final int changed;

    public FilmListPageRenderer(FilmController filmController, List list, int changed, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.list = list;
        this.changed = changed;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object flags) {
        int intValue = ((Integer) flags).intValue();
        switch (this.variant) {
            case 0:
                return FilmDetailScreenKt.detailListPage(this.controller, this.list, this.changed, (o_2) composer, intValue);
            default:
                return FilmHomeScreenKt.homeListPage(this.controller, this.list, this.changed, (o_2) composer, intValue);
        }
    }
}
