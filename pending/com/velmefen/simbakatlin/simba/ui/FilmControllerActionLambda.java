/*
 * Binds one FilmController to a variant index so that a no-argument invoke() can forward the
 * controller to one of thirty static helpers. The helpers are spread across the download mode
 * sheet, download settings, downloads, duels, extra rankings, history and home screen classes. The
 * variant is final, so every call on one instance reaches the same helper, and that helper's
 * return value is handed back unchanged. Callers choose the target only through the integer given
 * to the constructor.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmControllerActionLambda implements i4.a {
    public final int variant;
    public final FilmController controller;

    /**
     * No range check is done here, so an out-of-range variant is not rejected and is later handled
     * by the default branch.
     */
    public FilmControllerActionLambda(FilmController filmController, int i) {
        this.variant = i;
        this.controller = filmController;
    }

    @Override // i4.a
    public final Object invoke() {
        // Cases 0 to 28 are listed explicitly: 0 and 1 go to the download mode sheet, 2 and 3 to
        // download settings, 4 to 6 to downloads, 7 to duels, 8 and 9 to extra rankings, 10 and 11
        // to history, and 12 to 28 to FilmHomeScreenKt. For example, a variant of 13 calls
        // FilmHomeScreenKt.A0.
        switch (variant) {
            case 0: {
                return FilmDownloadModeSheetKt.d(controller);
            }
            case 1: {
                return FilmDownloadModeSheetKt.g(controller);
            }
            case 2: {
                return FilmDownloadSettingsScreenKt.c(controller);
            }
            case 3: {
                return FilmDownloadSettingsScreenKt.f(controller);
            }
            case 4: {
                return FilmDownloadsScreenKt.i(controller);
            }
            case 5: {
                return FilmDownloadsScreenKt.x(controller);
            }
            case 6: {
                return FilmDownloadsScreenKt.u(controller);
            }
            case 7: {
                return FilmDuelsScreenKt.c(controller);
            }
            case 8: {
                return FilmExtraRankingsScreensKt.k(controller);
            }
            case 9: {
                return FilmExtraRankingsScreensKt.o(controller);
            }
            case 10: {
                return FilmHistoryScreenKt.e(controller);
            }
            case 11: {
                return FilmHistoryScreenKt.f(controller);
            }
            case 12: {
                return FilmHomeScreenKt.Y0(controller);
            }
            case 13: {
                return FilmHomeScreenKt.A0(controller);
            }
            case 14: {
                return FilmHomeScreenKt.e(controller);
            }
            case 15: {
                return FilmHomeScreenKt.d0(controller);
            }
            case 16: {
                return FilmHomeScreenKt.c1(controller);
            }
            case 17: {
                return FilmHomeScreenKt.v(controller);
            }
            case 18: {
                return FilmHomeScreenKt.o0(controller);
            }
            case 19: {
                return FilmHomeScreenKt.G0(controller);
            }
            case 20: {
                return FilmHomeScreenKt.P(controller);
            }
            case 21: {
                return FilmHomeScreenKt.v0(controller);
            }
            case 22: {
                return FilmHomeScreenKt.P0(controller);
            }
            case 23: {
                return FilmHomeScreenKt.f0(controller);
            }
            case 24: {
                return FilmHomeScreenKt.b(controller);
            }
            case 25: {
                return FilmHomeScreenKt.m1(controller);
            }
            case 26: {
                return FilmHomeScreenKt.j0(controller);
            }
            case 27: {
                return FilmHomeScreenKt.i(controller);
            }
            case 28: {
                return FilmHomeScreenKt.a0(controller);
            }
            // Variant 29 lands here, and so does any unlisted value, so 30 or -1 also call
            // FilmHomeScreenKt.T rather than failing.
            default: {
                return FilmHomeScreenKt.T(controller);
            }
        }
    }
}
