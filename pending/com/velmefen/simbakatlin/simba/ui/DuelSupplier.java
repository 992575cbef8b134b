/*
 * Captures a FilmController and a SocialDuel. When invoked with no arguments, it passes both to
 * FilmHomeScreenKt, using openDuel for kind 0 and onDuelClick for any other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialDuel;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class DuelSupplier implements i4.a {
    public final FilmController controller;
    /**
     * Passed on as stored; invoke does no null check.
     */
    public final SocialDuel duel;
    public final int kind;

    public DuelSupplier(FilmController controller, SocialDuel duel, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.duel = duel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmHomeScreenKt.openDuel(this.controller, this.duel);
            default:
                return FilmHomeScreenKt.onDuelClick(this.controller, this.duel);
        }
    }
}
