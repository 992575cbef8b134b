/*
 * Forwards a three-argument call to one of nine static screen methods, passing the captured
 * controller and list first and then the three arguments after casting. Both constructors fill the
 * same two fields and differ only in parameter order, so either argument order builds an
 * equivalent object for the same index.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;

import java.util.List;

import i4.f_2;
import x.b0_2;
import z.b_2;
import Z.o_2;

// Merged three-argument lambda; index selects which captured body runs.
public final class FilmScreenRenderer implements f_2 {
    /**
     * Chooses the target; any value outside 0 to 7 reaches FilmRankingScreenKt's lambda$1.
     */
    public final int index;
    public final FilmController controller;
    public final List list;

    public FilmScreenRenderer(FilmController controller, List list, int index) {
        this.index = index;
        this.controller = controller;
        this.list = list;
    }

    public FilmScreenRenderer(List list, FilmController controller, int index) {
        this.index = index;
        this.list = list;
        this.controller = controller;
    }

    @Override // i4.f_2
    public final Object a(Object obj, Object obj2, Object obj3) {
        // Each case casts the first argument to b_2, except index 5, which casts it to b0_2 for
        // FilmDownloadsScreenKt. The first argument's type must therefore match the index. Every
        // case casts the second argument and unboxes the third in the same way.
        return switch (index) {
            case 0 -> FilmContentReviewsScreenKt.lambda$0(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 1 -> FilmContentReviewsScreenKt.lambda$1(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 2 -> FilmDetailScreenKt.lambda$0(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 3 -> FilmDetailScreenKt.lambda$1(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 4 -> FilmDetailScreenKt.lambda$2(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 5 -> FilmDownloadsScreenKt.lambda$0(controller, list, (b0_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 6 -> FilmHomeScreenKt.lambda$0(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            case 7 -> FilmRankingScreenKt.lambda$0(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
            default -> FilmRankingScreenKt.lambda$1(controller, list, (b_2) obj, (o_2) obj2, ((Integer) obj3).intValue());
        };
    }
}
