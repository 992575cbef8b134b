/*
 * Captures a controller, a duel and its index, and passes them together with the Z.o_2 and Integer
 * of each call to one of two duel card renderers.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialDuel;
import kotlin.jvm.functions.Function2;

public final class FilmDuelLambda implements Function2 {
    public final int kind;
    public final FilmController controller;
    public final SocialDuel duel;
    public final int index;

    public FilmDuelLambda(FilmController filmController, SocialDuel socialDuel, int index, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.duel = socialDuel;
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both arguments are cast before the switch, so a wrong type fails the same way for either
        // kind; kind 0 picks the duel board card and any other value picks the home card.
        int kind = this.kind;
        Z.o_2 composer = (Z.o_2) obj;
        int changed = ((Integer) obj2).intValue();
        switch (kind) {
            case 0:
                return FilmDuelsScreenKt.recomposeDuelBoardCard(this.controller, this.duel, this.index, composer, changed);
            default:
                return FilmHomeScreenKt.recomposeHomeDuelCard(this.controller, this.duel, this.index, composer, changed);
        }
    }
}
