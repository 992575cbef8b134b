/*
 * Renders one part of a poster on the detail screen. The poster, controller and changed value are
 * captured once, and each invoke adds the composer and the unboxed flags before calling
 * posterContent for variant 0 or posterOverlay for any other value.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

import Z.o_2;
import i4.e_2;

/** Two-argument content lambda rendering a poster on the detail screen; {@code variant} selects which part. */
public final class FilmPosterRenderer implements e_2 {
    public final int variant;
    public final FilmController controller;
    public final SimbaPoster poster;
    public final int changed;

    /**
     * Two instances over the same poster with variants 0 and 1 give the content and the overlay,
     * since variant is the only field that differs between them.
     */
    public FilmPosterRenderer(FilmController filmController, SimbaPoster simbaPoster, int changed, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.poster = simbaPoster;
        this.changed = changed;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object flags) {
        int intValue = ((Integer) flags).intValue();
        switch (this.variant) {
            case 0:
                return FilmDetailScreenKt.posterContent(this.controller, this.poster, this.changed, (o_2) composer, intValue);
            default:
                return FilmDetailScreenKt.posterOverlay(this.controller, this.poster, this.changed, (o_2) composer, intValue);
        }
    }
}
