/*
 * Captures a Context, a String, a SimbaDownloadItem and a Z.e0_2 value so that a no-argument
 * invoke() can hand all four, in that order, to one of three FilmDownloadsScreenKt helpers chosen
 * by the stored variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import android.content.Context;

import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem;

public final class FilmDownloadContextAction implements i4.a {
    public final int variant;
    public final Context context;
    public final String text;
    public final SimbaDownloadItem item;
    public final Z.e0_2 state;

    public FilmDownloadContextAction(Context context, String str, SimbaDownloadItem simbaDownloadItem, Z.e0_2 mutableState, int i) {
        this.variant = i;
        this.context = context;
        this.text = str;
        this.item = simbaDownloadItem;
        this.state = mutableState;
    }

    @Override // i4.a
    public final Object invoke() {
        // Variant 0 calls d and variant 1 calls t, while every other value, 2 included, calls w.
        switch (variant) {
            case 0: {
                return FilmDownloadsScreenKt.d(context, text, item, state);
            }
            case 1: {
                return FilmDownloadsScreenKt.t(context, text, item, state);
            }
            default: {
                return FilmDownloadsScreenKt.w(context, text, item, state);
            }
        }
    }
}
