/*
 * Turns a FilmController into a no-argument callback for one of ten static screen handlers. These
 * cover social settings, support, top content, trend sections, tweets and the watched screen.
 * Kind, fixed at construction, picks the handler, and invoke returns its result unchanged.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class ControllerSupplier implements i4.a {
    public final FilmController controller;
    public final int kind;

    public ControllerSupplier(FilmController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmSocialSettingsScreenKt.onSocialSettingsClick(this.controller);
            case 1:
                return FilmSupportKt.onSupportOpen(this.controller);
            case 2:
                return FilmSupportKt.onSupportClose(this.controller);
            case 3:
                return FilmTopContentScreenKt.onTopContentClick(this.controller);
            case 4:
                return FilmTrendSectionsKt.onTrendSectionClick(this.controller);
            case 5:
                return FilmTweetsScreenKt.onTweetsClick(this.controller);
            // Kinds 6 to 8 and the default branch all go to FilmWatchedScreenKt. Any kind outside
            // 0 to 8, such as 12, runs onWatchedRefreshClick.
            case 6:
                return FilmWatchedScreenKt.onWatchedBackClick(this.controller);
            case 7:
                return FilmWatchedScreenKt.onWatchedRetryClick(this.controller);
            case 8:
                return FilmWatchedScreenKt.onWatchedClearClick(this.controller);
            default:
                return FilmWatchedScreenKt.onWatchedRefreshClick(this.controller);
        }
    }
}
