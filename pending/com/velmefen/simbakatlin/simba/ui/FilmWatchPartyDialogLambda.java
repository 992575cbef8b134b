/*
 * Pairs a Context with a SocialWatchParty and, on its no-argument invoke, hands both to either
 * copyPartyCode or shareParty, returning that call's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import android.content.Context;

import com.velmefen.simbakatlin.simba.social.SocialWatchParty;

public final class FilmWatchPartyDialogLambda
        implements i4.a {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final Context context;
    public final SocialWatchParty party;

    public FilmWatchPartyDialogLambda(Context context, SocialWatchParty socialWatchParty, int variant) {
        this.variant = variant;
        this.context = context;
        this.party = socialWatchParty;
    }

    @Override
    public final Object invoke() {
        // The test is for not-zero, so 0 runs copyPartyCode and every other value runs shareParty.
        if (this.variant != 0) {
            return FilmWatchPartyDialogKt.shareParty(this.context, this.party);
        }
        return FilmWatchPartyDialogKt.copyPartyCode(this.context, this.party);
    }
}
