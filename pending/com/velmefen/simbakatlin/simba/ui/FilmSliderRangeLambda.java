/*
 * Holds a FilmController and two ints, start and end. On a two-argument invoke, it passes them to
 * FilmSimbaSliderKt.o for variant 0 or to FilmSimbaSliderKt.r otherwise.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmSliderRangeLambda implements i4.e_2 {
    public final int variant;
    public final FilmController controller;
    public final int start;
    public final int end;

    /**
     * The variant is the last parameter, and the two ints before it are stored as start and end in
     * that order without being checked against each other.
     */
    public FilmSliderRangeLambda(FilmController filmController, int i, int i2, int i3) {
        this.variant = i3;
        this.controller = filmController;
        this.start = i;
        this.end = i2;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object changed) {
        Z.o_2 composerValue = (Z.o_2) composer;
        int intvalue = (Integer) changed;
        switch (variant) {
            case 0: {
                return FilmSimbaSliderKt.o(controller, start, end, composerValue, intvalue);
            }
            default: {
                return FilmSimbaSliderKt.r(controller, start, end, composerValue, intvalue);
            }
        }
    }
}
