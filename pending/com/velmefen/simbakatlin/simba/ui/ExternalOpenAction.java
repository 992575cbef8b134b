/*
 * Binds one FilmController to one SimbaSource and, on its no-argument invoke, forwards both to one
 * of six FilmComponentsKt source-sheet calls picked by variant, returning the callee's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaSource;

public final class ExternalOpenAction
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final FilmController controller;
    public final SimbaSource source;

    /**
     * variant is not range-checked, so any int is accepted and resolved only when invoke runs.
     */
    public ExternalOpenAction(FilmController filmController, SimbaSource simbaSource, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.source = simbaSource;
    }

    @Override
    public final Object invoke() {
        // Values 0 to 4 map one-to-one. default catches 5 and every other value, including
        // negatives, and sends them to externalSheetSourceAction.
        switch (this.variant) {
            case 0:
                return FilmComponentsKt.sourceSheetSelect(this.controller, this.source);
            case 1:
                return FilmComponentsKt.externalSheetSource(this.controller, this.source);
            case 2:
                return FilmComponentsKt.externalSheetAlt(this.controller, this.source);
            case 3:
                return FilmComponentsKt.externalSheetSourceAction2(this.controller, this.source);
            case 4:
                return FilmComponentsKt.externalSheet(this.controller, this.source);
            default:
                return FilmComponentsKt.externalSheetSourceAction(this.controller, this.source);
        }
    }
}
