/*
 * Holds a controller, a callback and six e0_2 values, and on each two-argument call hands them all
 * to FilmProfileExtrasKt.lambda$2 together with the cast first argument and the unboxed int.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.e0_2;
import Z.o_2;

import com.velmefen.simbakatlin.simba.FilmController;

import i4.e_2;

public final class FilmProfileExtrasRenderer implements e_2 {

    public final FilmController controller;
    public final i4.a callback;
    public final e0_2 firstState;
    public final e0_2 fifthState;
    public final e0_2 fourthState;
    public final e0_2 secondState;
    public final e0_2 sixthState;
    public final e0_2 thirdState;

    /**
     * The callback comes second here but goes last among the captured values in the forwarded
     * call. The six states share one type, so swapping two of them at a call site compiles and
     * silently reorders them.
     */
    public FilmProfileExtrasRenderer(FilmController controller, i4.a callback, e0_2 firstState, e0_2 secondState, e0_2 thirdState, e0_2 fourthState, e0_2 fifthState, e0_2 sixthState) {
        this.controller = controller;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.callback = callback;
    }

    @Override // i4.e_2
    public final Object invoke(Object obj, Object obj2) {
        o_2 composer = (o_2) obj;
        int $changed = ((Integer) obj2).intValue();
        // The states go in numeric order, first through sixth, then the callback, regardless of
        // the order in which the fields are declared.
        return FilmProfileExtrasKt.lambda$2(controller, firstState, secondState, thirdState, fourthState, fifthState, sixthState, callback, composer, $changed);
    }
}
