/*
 * Pairs a FilmController with one SimbaDownloadItem so that invoke() can forward both to one of
 * nine FilmDownloadsScreenKt helpers. The variant is fixed per instance, so reaching a different
 * helper for the same item takes a separate instance. Nothing is stored beyond the three
 * constructor values, and each call returns the chosen helper's result directly.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaDownloadItem;

public final class FilmDownloadItemAction implements i4.a {
    public final int variant;
    public final FilmController controller;
    public final SimbaDownloadItem item;

    public FilmDownloadItemAction(FilmController filmController, SimbaDownloadItem simbaDownloadItem, int i) {
        this.variant = i;
        this.controller = filmController;
        this.item = simbaDownloadItem;
    }

    @Override // i4.a
    public final Object invoke() {
        // Variants 0 to 7 map in order to j, z, p, m, r, c, h and k, and any value outside 0 to 7,
        // for example 8 or 12, reaches v.
        switch (variant) {
            case 0: {
                return FilmDownloadsScreenKt.j(controller, item);
            }
            case 1: {
                return FilmDownloadsScreenKt.z(controller, item);
            }
            case 2: {
                return FilmDownloadsScreenKt.p(controller, item);
            }
            case 3: {
                return FilmDownloadsScreenKt.m(controller, item);
            }
            case 4: {
                return FilmDownloadsScreenKt.r(controller, item);
            }
            case 5: {
                return FilmDownloadsScreenKt.c(controller, item);
            }
            case 6: {
                return FilmDownloadsScreenKt.h(controller, item);
            }
            case 7: {
                return FilmDownloadsScreenKt.k(controller, item);
            }
            default: {
                return FilmDownloadsScreenKt.v(controller, item);
            }
        }
    }
}
