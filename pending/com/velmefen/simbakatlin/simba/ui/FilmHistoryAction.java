/*
 * Captures one SimbaHistoryItem and, on the no-argument invoke, passes it to FilmComponentsKt.P
 * when kind is 0, or to FilmDetailScreenKt.a0 for any other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem;

import i4.a;

public final class FilmHistoryAction implements a {
    public final int kind;
    public final SimbaHistoryItem item;

    public FilmHistoryAction(SimbaHistoryItem simbaHistoryItem, int kind) {
        this.kind = kind;
        this.item = simbaHistoryItem;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmComponentsKt.P(this.item);
            default:
                return FilmDetailScreenKt.a0(this.item);
        }
    }
}
