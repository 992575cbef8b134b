/*
 * Captures a FilmController and an index. Its two-argument invoke forwards them with the o_2 and
 * unboxed Integer arguments to FilmTweetsScreenKt.K for kind 0, FilmTweetsScreenKt.h for kind 1,
 * or FilmWatchedScreenKt.b for any other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import Z.o_2;

import i4.e_2;

public final class FilmIndexedContent implements e_2 {
    public final int kind;
    public final FilmController controller;
    public final int index;

    /**
     * The index is stored unchecked; any int, including a negative one, reaches the target
     * function as is.
     */
    public FilmIndexedContent(FilmController filmController, int index, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.kind;
        o_2 composer = (o_2) composerObject;
        int changed = ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                return FilmTweetsScreenKt.K(this.controller, this.index, composer, changed);
            case 1:
                return FilmTweetsScreenKt.h(this.controller, this.index, composer, changed);
            default:
                return FilmWatchedScreenKt.b(this.controller, this.index, composer, changed);
        }
    }
}
