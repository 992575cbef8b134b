/*
 * Captures a String, a boolean and two ints and passes them with the o_2 and unboxed Integer
 * arguments to FilmTweetsScreenKt.L; there is no kind field, so it has a single target.
 */
package com.velmefen.simbakatlin.simba.ui;

import i4.e_2;

import Z.o_2;

public final class FilmTweetsLambda implements e_2 {
    public final int endIndex;
    public final boolean enabled;
    public final int startIndex;
    public final String text;

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        o_2 composer = (o_2) composerObject;
        int changed = ((Integer) changedObject).intValue();
        return FilmTweetsScreenKt.L(this.text, this.enabled, this.startIndex, this.endIndex, composer, changed);
    }

    /**
     * Both ints come first here but last in the call, so swapping startIndex and endIndex at a
     * call site still compiles.
     */
    public FilmTweetsLambda(int startIndex, int endIndex, String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
