/*
 * Captures a FilmController, an e0_2 and an index. Its one-argument invoke casts the argument to
 * n_2 and forwards all four to FilmTweetsScreenKt.U for kind 0, or to FilmTweetsScreenKt.s
 * otherwise.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import Z.e0_2;

import i4.c_2;

import z.n_2;

public final class FilmIndexedAction implements c_2 {
    public final int kind;
    public final FilmController controller;
    public final e0_2 state;
    public final int index;

    public FilmIndexedAction(FilmController filmController, e0_2 state, int index, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.state = state;
        this.index = index;
    }

    @Override
    public final Object invoke(Object receiver) {
        int kind = this.kind;
        // The cast precedes the switch, so a non-n_2 argument fails for both kinds.
        n_2 LazyColumn = (n_2) receiver;
        switch (kind) {
            case 0:
                return FilmTweetsScreenKt.U(this.controller, this.state, this.index, LazyColumn);
            default:
                return FilmTweetsScreenKt.s(this.controller, this.state, this.index, LazyColumn);
        }
    }
}
