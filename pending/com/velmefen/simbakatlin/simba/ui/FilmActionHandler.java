/*
 * Forwards a one-argument call to one of ten static screen methods, picked by the index fixed at
 * construction. Each call passes the captured list and controller first, then the incoming
 * argument cast to the type that target expects.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import java.util.List;

import A.F_2;
import i4.c_2;
import z.n_2;

public final class FilmActionHandler implements c_2 {
    public final int index;
    public final List list;
    public final FilmController controller;

    public FilmActionHandler(List list, FilmController controller, int index) {
        this.index = index;
        this.list = list;
        this.controller = controller;
    }

    @Override // i4.c_2
    public final Object invoke(Object obj) {
        // Indices 0 to 8 pick a listed target, and any other value, such as 9, 42 or -1, falls to
        // FilmTrendSectionsKt.lambda$0. Cases 0 to 7 cast the argument to n_2 and the last two
        // cast it to F_2, so an argument of the wrong kind for its index throws
        // ClassCastException.
        return switch (index) {
            case 0 -> FilmContentReviewsScreenKt.lambda$2(list, controller, (n_2) obj);
            case 1 -> FilmContentReviewsScreenKt.lambda$3(list, controller, (n_2) obj);
            case 2 -> FilmDetailScreenKt.lambda$3(list, controller, (n_2) obj);
            case 3 -> FilmDetailScreenKt.lambda$4(list, controller, (n_2) obj);
            case 4 -> FilmDetailScreenKt.lambda$5(list, controller, (n_2) obj);
            case 5 -> FilmDuelsScreenKt.lambda$0(list, controller, (n_2) obj);
            case 6 -> FilmHomeScreenKt.lambda$1(list, controller, (n_2) obj);
            case 7 -> FilmHomeScreenKt.lambda$2(list, controller, (n_2) obj);
            case 8 -> FilmProfilePlaylistScreenKt.lambda$0(list, controller, (F_2) obj);
            default -> FilmTrendSectionsKt.lambda$0(list, controller, (F_2) obj);
        };
    }
}
