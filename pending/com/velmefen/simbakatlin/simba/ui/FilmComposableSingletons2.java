/*
 * Performs the same two-argument dispatch as FilmComposableRenderer over a further thirty targets
 * on fourteen ComposableSingletons$ classes. A caller must pair each index with the right
 * dispatcher class, because index 0 here and index 0 in FilmComposableRenderer reach different
 * methods.
 */
package com.velmefen.simbakatlin.simba.ui;

import Z.o_2;

import i4.e_2;

public final class FilmComposableSingletons2 implements e_2 {
    /**
     * Fixed at construction; it is the only state and it decides every call.
     */
    public final int index;

    public FilmComposableSingletons2(int index) {
        this.index = index;
    }

    @Override // i4.e_2
    public final Object invoke(Object obj, Object obj2) {
        // The cast and the Integer unboxing run before the switch, so a null second argument
        // throws NullPointerException and a non-Integer one throws ClassCastException for every
        // index.
        o_2 $composer = (o_2) obj;
        int $changed = ((Integer) obj2).intValue();
        // Indices 0 to 28 select the listed targets, and 29 or any other value falls to
        // FilmTweetsScreenKt's lambda$2. For example, index 2 reaches FilmIssueReportDialogKt's
        // lambda$1. That class's lambda$0 takes three arguments, so it is reached through
        // FilmComposableSingletons3 at index 25 instead.
        return switch (index) {
            case 0 -> ComposableSingletons$FilmHomeScreenKt.lambda$10($composer, $changed);
            case 1 -> ComposableSingletons$FilmHomeScreenKt.lambda$11($composer, $changed);
            case 2 -> ComposableSingletons$FilmIssueReportDialogKt.lambda$1($composer, $changed);
            case 3 -> ComposableSingletons$FilmIssueReportDialogKt.lambda$2($composer, $changed);
            case 4 -> ComposableSingletons$FilmLiveScreenKt.lambda$0($composer, $changed);
            case 5 -> ComposableSingletons$FilmPartyBrowseDialogKt.lambda$0($composer, $changed);
            case 6 -> ComposableSingletons$FilmPartyBrowseDialogKt.lambda$1($composer, $changed);
            case 7 -> ComposableSingletons$FilmPlaylistDetailScreenKt.lambda$0($composer, $changed);
            case 8 -> ComposableSingletons$FilmPlaylistsScreenKt.lambda$0($composer, $changed);
            case 9 -> ComposableSingletons$FilmPlaylistsScreenKt.lambda$1($composer, $changed);
            case 10 -> ComposableSingletons$FilmProfileExtrasKt.lambda$0($composer, $changed);
            case 11 -> ComposableSingletons$FilmProfileExtrasKt.lambda$1($composer, $changed);
            case 12 -> ComposableSingletons$FilmProfileExtrasKt.lambda$2($composer, $changed);
            case 13 -> ComposableSingletons$FilmProfileExtrasKt.lambda$3($composer, $changed);
            case 14 -> ComposableSingletons$FilmProfileExtrasKt.lambda$4($composer, $changed);
            case 15 -> ComposableSingletons$FilmProfileScreenKt.lambda$0($composer, $changed);
            case 16 -> ComposableSingletons$FilmPublicListsScreenKt.lambda$0($composer, $changed);
            case 17 -> ComposableSingletons$FilmPublicListsScreenKt.lambda$1($composer, $changed);
            case 18 -> ComposableSingletons$FilmPublicListsScreenKt.lambda$2($composer, $changed);
            case 19 -> ComposableSingletons$FilmReviewDialogKt.lambda$0($composer, $changed);
            case 20 -> ComposableSingletons$FilmReviewDialogKt.lambda$1($composer, $changed);
            case 21 -> ComposableSingletons$FilmSearchScreenKt.lambda$0($composer, $changed);
            case 22 -> ComposableSingletons$FilmStoriesKt.lambda$0($composer, $changed);
            case 23 -> ComposableSingletons$FilmStoriesKt.lambda$1($composer, $changed);
            case 24 -> ComposableSingletons$FilmStoriesKt.lambda$2($composer, $changed);
            case 25 -> ComposableSingletons$FilmStoriesKt.lambda$3($composer, $changed);
            case 26 -> ComposableSingletons$FilmThemePickerDialogKt.lambda$0($composer, $changed);
            case 27 -> ComposableSingletons$FilmTweetsScreenKt.lambda$0($composer, $changed);
            case 28 -> ComposableSingletons$FilmTweetsScreenKt.lambda$1($composer, $changed);
            default -> ComposableSingletons$FilmTweetsScreenKt.lambda$2($composer, $changed);
        };
    }
}
