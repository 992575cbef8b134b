/*
 * Stores a FilmController and, when called with three arguments, casts them to z.b_2, Z.o_2 and
 * Integer and forwards them with the controller to a search-screen or social-settings helper,
 * chosen by variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

public final class FilmControllerContentLambda implements i4.f_2 {
    public final int variant;
    public final FilmController controller;

    public FilmControllerContentLambda(FilmController filmController, int i) {
        this.variant = i;
        this.controller = filmController;
    }

    @Override // i4.f_2
    public final Object a(Object scope, Object composer, Object changed) {
        z.b_2 layoutScope = (z.b_2) scope;
        Z.o_2 composerValue = (Z.o_2) composer;
        // Unboxing happens before the switch, so a null third argument throws NullPointerException
        // whatever the variant.
        int changedValue = (Integer) changed;
        switch (variant) {
            case 0: {
                return FilmSearchScreenKt.q(controller, layoutScope, composerValue, changedValue);
            }
            default: {
                return FilmSocialSettingsScreenKt.n(controller, layoutScope, composerValue, changedValue);
            }
        }
    }
}
