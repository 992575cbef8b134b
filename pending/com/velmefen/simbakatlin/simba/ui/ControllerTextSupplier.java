/*
 * Captures a FilmSocialController and a text value and, on invoke, passes both to an entry-click
 * handler for rankings, top content or trend sections, as kind selects.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class ControllerTextSupplier implements i4.a {
    public final FilmSocialController controller;
    public final String text;
    public final int kind;

    public ControllerTextSupplier(FilmSocialController controller, String text, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmExtraRankingsScreensKt.onRankingEntryClick(this.controller, this.text);
            case 1:
                return FilmTopContentScreenKt.onTopContentEntryClick(this.controller, this.text);
            // Every kind other than 0 and 1 calls onTrendEntryClick.
            default:
                return FilmTrendSectionsKt.onTrendEntryClick(this.controller, this.text);
        }
    }
}
