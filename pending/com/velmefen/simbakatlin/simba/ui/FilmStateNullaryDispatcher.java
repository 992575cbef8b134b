/*
 * Binds one Z.e0_2 state object to one of twenty-one no-argument actions chosen by kind, and runs
 * that action on invoke(). Kinds 0 to 19 each hand the state to a named function on the profile,
 * review dialog, emoji picker, trend, tweet or watch party screens. Any other kind reads
 * state.getValue(), casts it to i4.c_2 and wraps it in a new z.f_2.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmStateNullaryDispatcher implements i4.a {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final Z.e0_2 state;

    public FilmStateNullaryDispatcher(Z.e0_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Z.e0_2 state = this.state;
        switch (this.kind) {
            case 0:
                return FilmProfileScreenKt.toggleProfileSheet(state);
            case 1:
                // Kinds 1 to 10 all target FilmReviewDialogKt with the same state object.
                return FilmReviewDialogKt.appendBullet(state);
            case 2:
                return FilmReviewDialogKt.appendPlotLabel(state);
            case 3:
                return FilmReviewDialogKt.appendActorLabel(state);
            case 4:
                return FilmReviewDialogKt.appendMusicLabel(state);
            case 5:
                return FilmReviewDialogKt.appendEndingLabel(state);
            case 6:
                return FilmReviewDialogKt.toggleSpoiler(state);
            case 7:
                return FilmReviewDialogKt.togglePreview(state);
            case 8:
                return FilmReviewDialogKt.appendBold(state);
            case 9:
                return FilmReviewDialogKt.appendItalic(state);
            case 10:
                return FilmReviewDialogKt.appendQuote(state);
            case 11:
                return FilmSocialComponentsKt.toggleEmojiPicker(state);
            case 12:
                // Kinds 12 and 13 set the serie and movie kind through the same state.
                return FilmTrendSectionsKt.setSerieKind(state);
            case 13:
                return FilmTrendSectionsKt.setMovieKind(state);
            case 14:
                // Kinds 14 to 17 all go to FilmTweetsScreenKt.
                return FilmTweetsScreenKt.expandTweetBody(state);
            case 15:
                return FilmTweetsScreenKt.toggleTweetMenu(state);
            case 16:
                return FilmTweetsScreenKt.toggleTweetComposer(state);
            case 17:
                return FilmTweetsScreenKt.clearTweetFlag(state);
            case 18:
                return FilmWatchPartyDialogKt.selectInviteVisibility(state);
            case 19:
                return FilmWatchPartyDialogKt.selectPublicVisibility(state);
            default:
                // Unlike the other branches, this one reads the value at invoke time, so the
                // result wraps whatever the state holds then, and that value must be an i4.c_2.
                return new z.f_2((i4.c_2) state.getValue());
        }
    }
}
