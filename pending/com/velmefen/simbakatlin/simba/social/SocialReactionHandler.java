/*
 * Applies a captured target to one incoming argument through static helpers. Kinds 0 to 2 pair a
 * SocialReactionSummary with a comment or a tweet. Any other kind treats the target as a
 * FilmSocialController and the argument as a Boolean.
 */
package com.velmefen.simbakatlin.simba.social;

/**
 * One-argument lambda object; {@code kind} selects which body runs.
 */
public final class SocialReactionHandler implements i4.c_2 {
    public final Object target;
    public final int kind;

    public SocialReactionHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return FilmSocialController$reactComment$1.applyReactionSummary((SocialReactionSummary) this.target, (SocialComment) p1);
            case 1:
                return FilmSocialController$reactTweet$1.applyReactionSummaryCopy((SocialReactionSummary) this.target, (SocialTweet) p1);
            case 2:
                return FilmSocialController$reactTweet$1.applyReactionSummaryToTweet((SocialReactionSummary) this.target, (SocialTweet) p1);
            default:
                // booleanValue() unboxes the argument directly, so a null argument throws
                // NullPointerException before onSessionChanged runs.
                return FilmSocialController.onSessionChanged((FilmSocialController) this.target, ((Boolean) p1).booleanValue());
        }
    }
}
