/*
 * Holds one Z.e0_2 state. On a three-argument a(receiver, composer, changed), it passes the state
 * and the cast receiver to one of six input or dialog content functions chosen by kind. Kinds 0, 2
 * and 4, and any value outside 0 to 4, expect an i4.e_2 receiver. Kinds 1 and 3 expect a b0_2.
 */
package com.velmefen.simbakatlin.simba.ui;

import x.b0_2;

public final class FilmTripleFactory implements i4.f_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final Z.e0_2 state;

    /**
     * The argument order is state then kind, the reverse of the order in which the fields are
     * assigned.
     */
    public FilmTripleFactory(Z.e0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object a(Object receiver, Object composer, Object changed) {
        // The state object itself is passed, not its current value.
        Z.e0_2 state = this.state;
        int kind = this.kind;
        switch (kind) {
            case 0:
                return FilmAiSheetKt.InputFieldDecoration(state, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 1:
                return FilmPlaylistsScreenKt.playlistDialogContent(state, (b0_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 2:
                return FilmPlaylistsScreenKt.playlistNameField(state, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 3:
                return FilmReviewDialogKt.previewToggleLabel(state, (b0_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            case 4:
                return FilmStoriesKt.descriptionField(state, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
            default:
                // Reached by kind 5 and by any value outside 0 to 4, including negatives.
                return FilmTweetsScreenKt.tweetInputDecoration(state, (i4.e_2) receiver, (Z.o_2) composer, ((Number) changed).intValue());
        }
    }
}
