/*
 * Runs one of five no-argument handlers, each given only the single captured c0_2. variant chooses
 * among the password-confirm toggle and four watch party dialog selections.
 */
package com.velmefen.simbakatlin.simba.auth;

import Z.c0_2;

import com.velmefen.simbakatlin.simba.ui.FilmWatchPartyDialogKt;

/** Runs one of several click callbacks on a single state holder, chosen by {@link #variant}. */
public final class ScreenCallbackInvoker implements i4.a {

    /**
     * 0 to 3 name a handler; any other value runs the default capacity selection.
     */
    public final int variant;

    /**
     * The only state passed on; the same value goes to whichever handler runs.
     */
    public final c0_2 extras;

    public ScreenCallbackInvoker(int variant, c0_2 extras) {
        this.variant = variant;
        this.extras = extras;
    }

    @Override // i4.a
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SimbaLoginScreenKt.toggleConfirmVisibility(this.extras);
            case 1:
                return FilmWatchPartyDialogKt.selectCreateTab(this.extras);
            case 2:
                return FilmWatchPartyDialogKt.selectJoinTab(this.extras);
            case 3:
                return FilmWatchPartyDialogKt.selectPrivateCapacity(this.extras);
            default:
                return FilmWatchPartyDialogKt.selectDefaultCapacity(this.extras);
        }
    }
}
