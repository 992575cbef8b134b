/*
 * Collects a reaction summary, a controller and several strings for one of two single-argument
 * helpers, and the constructor used decides which. The seven-argument String form sets variant 1
 * and later forwards the stored values with a z.n_2 argument to FilmSocialComponentsKt.h. The form
 * taking an i4.c_2 and a SimbaPoster sets variant 0 and forwards a String argument to
 * FilmDetailScreenKt.F.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.SocialReactionSummary;

public final class FilmReactionLambda implements i4.c_2 {
    public final int variant;
    public final SocialReactionSummary reactionSummary;
    public final FilmController controller;
    public final String title;
    public final String subtitle;
    public final String tag;
    /**
     * payload and poster are typed Object because their contents change with the variant: variant
     * 0 stores the callback and a SimbaPoster, while variant 1 stores two Strings.
     */
    public final Object payload;
    public final Object poster;

    public FilmReactionLambda(SocialReactionSummary socialReactionSummary, FilmController filmController, String str, String str2, String str3, String str4, String str5) {
        this.variant = 1;
        this.reactionSummary = socialReactionSummary;
        this.controller = filmController;
        this.title = str;
        this.subtitle = str2;
        this.tag = str3;
        this.payload = str4;
        this.poster = str5;
    }

    @Override // i4.c_2
    public final Object invoke(Object value) {
        switch (this.variant) {
            case 0: {
                String value2 = (String) value;
                // This call puts the poster before tag, unlike the field order, and passes the
                // caller's String last.
                return FilmDetailScreenKt.F((i4.c_2) this.payload, this.reactionSummary, this.controller, this.title, this.subtitle, (SimbaPoster) this.poster, this.tag, value2);
            }
            default: {
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmSocialComponentsKt.h(this.reactionSummary, this.controller, this.title, this.subtitle, this.tag, (String) this.payload, (String) this.poster, lazyListScope);
            }
        }
    }

    public FilmReactionLambda(i4.c_2 stringCallback, SocialReactionSummary socialReactionSummary, FilmController filmController, String str, String str2, SimbaPoster simbaPoster, String str3) {
        this.variant = 0;
        this.payload = stringCallback;
        this.reactionSummary = socialReactionSummary;
        this.controller = filmController;
        this.title = str;
        this.subtitle = str2;
        this.poster = simbaPoster;
        this.tag = str3;
    }
}
