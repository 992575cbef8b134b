/*
 * Binds a FilmSocialController to the primary or the secondary social-settings content function.
 * It forwards the two invoke arguments to that function as Z.o_2 and Integer; kind 0 selects the
 * primary function and every other kind the secondary.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;

/**
 * Composable lambda object; {@code kind} selects which body runs.
 */
public final class SocialSettingsComposable implements i4.e_2 {
    public final FilmSocialController controller;
    public final int kind;

    public SocialSettingsComposable(FilmSocialController controller, int kind) {
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return FilmSocialSettingsScreenKt.socialSettingsPrimaryContent(this.controller, (Z.o_2) p1, (Integer) p2);
            default:
                return FilmSocialSettingsScreenKt.socialSettingsSecondaryContent(this.controller, (Z.o_2) p1, (Integer) p2);
        }
    }
}
