/*
 * Dispatches a two-argument call to one of thirty static methods on ten ComposableSingletons$
 * classes, chosen by an index fixed at construction. The index is the only state, so the same
 * instance always reaches the same target, and the caller's two arguments pass straight through
 * after conversion.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.o_2;

import i4.e_2;

public final class FilmComposableRenderer implements e_2 {
    /**
     * Selects the target in invoke; it is set once in the constructor and never changed.
     */
    public final int index;

    public FilmComposableRenderer(int index) {
        this.index = index;
    }

    @Override // i4.e_2
    public final Object invoke(Object obj, Object obj2) {
        // Both conversions run before the switch, whatever the index. A non-null first argument
        // that is not an o_2 throws ClassCastException, a null second argument throws
        // NullPointerException on unboxing, and a non-Integer second argument throws
        // ClassCastException.
        o_2 $composer = (o_2) obj;
        int $changed = ((Integer) obj2).intValue();
        // Indices 0 to 28 map one to one onto the listed targets, and 29 or anything outside that
        // range, negatives included, reaches FilmHomeScreenKt's lambda$6. FilmHomeScreenKt's
        // two-argument lambdas $0 to $6 sit here at 23 to 29. Its $10 and $11 are reached through
        // FilmComposableSingletons2, and its $7 to $9 through FilmComposableSingletons3.
        return switch (index) {
            case 0 -> ComposableSingletons$FilmAiSheetKt.lambda$0($composer, $changed);
            case 1 -> ComposableSingletons$FilmBrowseScreenKt.lambda$0($composer, $changed);
            case 2 -> ComposableSingletons$FilmCommentsScreenKt.lambda$0($composer, $changed);
            case 3 -> ComposableSingletons$FilmCommentsScreenKt.lambda$1($composer, $changed);
            case 4 -> ComposableSingletons$FilmCommentsScreenKt.lambda$2($composer, $changed);
            case 5 -> ComposableSingletons$FilmComponentsKt.lambda$0($composer, $changed);
            case 6 -> ComposableSingletons$FilmComponentsKt.lambda$1($composer, $changed);
            case 7 -> ComposableSingletons$FilmDetailScreenKt.lambda$0($composer, $changed);
            case 8 -> ComposableSingletons$FilmDevicesScreenKt.lambda$0($composer, $changed);
            case 9 -> ComposableSingletons$FilmDownloadSettingsScreenKt.lambda$0($composer, $changed);
            case 10 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$0($composer, $changed);
            case 11 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$1($composer, $changed);
            case 12 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$2($composer, $changed);
            case 13 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$3($composer, $changed);
            case 14 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$4($composer, $changed);
            case 15 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$5($composer, $changed);
            case 16 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$6($composer, $changed);
            case 17 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$7($composer, $changed);
            case 18 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$8($composer, $changed);
            case 19 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$9($composer, $changed);
            case 20 -> ComposableSingletons$FilmDownloadsScreenKt.lambda$10($composer, $changed);
            case 21 -> ComposableSingletons$FilmHistoryScreenKt.lambda$0($composer, $changed);
            case 22 -> ComposableSingletons$FilmHistoryScreenKt.lambda$1($composer, $changed);
            case 23 -> ComposableSingletons$FilmHomeScreenKt.lambda$0($composer, $changed);
            case 24 -> ComposableSingletons$FilmHomeScreenKt.lambda$1($composer, $changed);
            case 25 -> ComposableSingletons$FilmHomeScreenKt.lambda$2($composer, $changed);
            case 26 -> ComposableSingletons$FilmHomeScreenKt.lambda$3($composer, $changed);
            case 27 -> ComposableSingletons$FilmHomeScreenKt.lambda$4($composer, $changed);
            case 28 -> ComposableSingletons$FilmHomeScreenKt.lambda$5($composer, $changed);
            default -> ComposableSingletons$FilmHomeScreenKt.lambda$6($composer, $changed);
        };
    }
}
