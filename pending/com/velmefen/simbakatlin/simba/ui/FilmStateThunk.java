/*
 * Captures two e0_2 values and, on the no-argument invoke, passes them left then right to
 * FilmTweetsScreenKt.i0 for kind 0, c for kind 1, or T for any other kind, returning that result.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.e0_2;

import i4.a;

public final class FilmStateThunk implements a {
    public final e0_2 left;
    public final int kind;
    public final e0_2 right;

    public FilmStateThunk(e0_2 left, e0_2 right, int kind) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmTweetsScreenKt.i0(this.left, this.right);
            case 1:
                return FilmTweetsScreenKt.c(this.left, this.right);
            default:
                return FilmTweetsScreenKt.T(this.left, this.right);
        }
    }
}
