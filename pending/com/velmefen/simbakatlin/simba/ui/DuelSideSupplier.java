/*
 * Bundles a FilmController, a SocialDuelSide and a SocialDuel so that a no-argument callback can
 * later pass all three to a duel handler.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialDuel;
import com.velmefen.simbakatlin.simba.social.SocialDuelSide;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class DuelSideSupplier implements i4.a {
    public final FilmController controller;
    public final SocialDuelSide side;
    public final SocialDuel duel;
    public final int kind;

    public DuelSideSupplier(FilmController controller, SocialDuelSide side, SocialDuel duel, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.side = side;
        this.duel = duel;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to FilmDuelsScreenKt.openDuelDetail and every other kind to
        // FilmHomeScreenKt.selectDuelSide. Both receive controller, side and duel in that order.
        switch (this.kind) {
            case 0:
                return FilmDuelsScreenKt.openDuelDetail(this.controller, this.side, this.duel);
            default:
                return FilmHomeScreenKt.selectDuelSide(this.controller, this.side, this.duel);
        }
    }
}
