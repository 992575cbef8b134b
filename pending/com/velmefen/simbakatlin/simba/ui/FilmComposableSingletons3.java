/*
 * Forwards a three-argument call to one of thirty static methods on ten ComposableSingletons$
 * classes, chosen by an index fixed at construction. The first argument is cast to the type its
 * target takes, then the cast second argument and the unboxed third argument follow it. The method
 * is named a because it overrides that method of f_2.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.o_2;

import A.s_2;
import i4.f_2;
import x.b0_2;
import z.b_2;

public final class FilmComposableSingletons3 implements f_2 {
    /**
     * Fixed at construction; it selects the target and the cast applied to the first argument.
     */
    public final int index;

    public FilmComposableSingletons3(int index) {
        this.index = index;
    }

    @Override // i4.f_2
    public final Object a(Object obj, Object obj2, Object obj3) {
        // Kept as a plain Object because its type depends on the branch: s_2 for index 0, and b0_2
        // or b_2 for the rest.
        Object obj4 = obj;
        // These two conversions happen before the switch, so a null third argument fails with
        // NullPointerException for every index.
        o_2 $composer = (o_2) obj2;
        int $changed = ((Integer) obj3).intValue();
        // Neighbouring cases can differ in cast: 13 casts to b0_2, while 14, on the same
        // FilmDevicesScreenKt class, casts to b_2. Index 29 and any other value reach
        // FilmMenuScreenKt's lambda$3 with a b_2 cast. A first argument of the wrong kind for its
        // index throws ClassCastException.
        return switch (index) {
            case 0 -> ComposableSingletons$FilmCommunitySectionsKt.lambda$0((s_2) obj4, $composer, $changed);
            case 1 -> ComposableSingletons$FilmComponentsKt.lambda$2((b0_2) obj4, $composer, $changed);
            case 2 -> ComposableSingletons$FilmComponentsKt.lambda$3((b0_2) obj4, $composer, $changed);
            case 3 -> ComposableSingletons$FilmComponentsKt.lambda$4((b0_2) obj4, $composer, $changed);
            case 4 -> ComposableSingletons$FilmComponentsKt.lambda$5((b0_2) obj4, $composer, $changed);
            case 5 -> ComposableSingletons$FilmComponentsKt.lambda$6((b0_2) obj4, $composer, $changed);
            case 6 -> ComposableSingletons$FilmDetailScreenKt.lambda$1((b_2) obj4, $composer, $changed);
            case 7 -> ComposableSingletons$FilmDetailScreenKt.lambda$2((b_2) obj4, $composer, $changed);
            case 8 -> ComposableSingletons$FilmDetailScreenKt.lambda$3((b_2) obj4, $composer, $changed);
            case 9 -> ComposableSingletons$FilmDetailScreenKt.lambda$4((b_2) obj4, $composer, $changed);
            case 10 -> ComposableSingletons$FilmDetailScreenKt.lambda$5((b_2) obj4, $composer, $changed);
            case 11 -> ComposableSingletons$FilmDetailScreenKt.lambda$6((b_2) obj4, $composer, $changed);
            case 12 -> ComposableSingletons$FilmDetailScreenKt.lambda$7((b_2) obj4, $composer, $changed);
            case 13 -> ComposableSingletons$FilmDevicesScreenKt.lambda$1((b0_2) obj4, $composer, $changed);
            case 14 -> ComposableSingletons$FilmDevicesScreenKt.lambda$2((b_2) obj4, $composer, $changed);
            case 15 -> ComposableSingletons$FilmDownloadSettingsScreenKt.lambda$1((b_2) obj4, $composer, $changed);
            case 16 -> ComposableSingletons$FilmDownloadSettingsScreenKt.lambda$2((b_2) obj4, $composer, $changed);
            case 17 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$11((b0_2) obj4, $composer, $changed);
            case 18 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$12((b0_2) obj4, $composer, $changed);
            case 19 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$13((b0_2) obj4, $composer, $changed);
            case 20 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$14((b0_2) obj4, $composer, $changed);
            case 21 -> ComposableSingletons$FilmDuelsScreenKt.lambda$0((b_2) obj4, $composer, $changed);
            case 22 -> ComposableSingletons$FilmHomeScreenKt.lambda$7((b_2) obj4, $composer, $changed);
            case 23 -> ComposableSingletons$FilmHomeScreenKt.lambda$8((b_2) obj4, $composer, $changed);
            case 24 -> ComposableSingletons$FilmHomeScreenKt.lambda$9((b_2) obj4, $composer, $changed);
            case 25 -> ComposableSingletons$FilmIssueReportDialogKt.lambda$0((b0_2) obj4, $composer, $changed);
            case 26 -> ComposableSingletons$FilmMenuScreenKt.lambda$0((b_2) obj4, $composer, $changed);
            case 27 -> ComposableSingletons$FilmMenuScreenKt.lambda$1((b_2) obj4, $composer, $changed);
            case 28 -> ComposableSingletons$FilmMenuScreenKt.lambda$2((b_2) obj4, $composer, $changed);
            default -> ComposableSingletons$FilmMenuScreenKt.lambda$3((b_2) obj4, $composer, $changed);
        };
    }
}
