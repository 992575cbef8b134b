/*
 * Turns one FilmPlayerActivity action into a no-argument callback of type a, so player controls
 * can hold an action without knowing which activity method is behind it. The variant fixed at
 * construction picks the static FilmPlayerActivity handler, and invoke passes the held activity to
 * it and returns its result unchanged.
 */
package com.velmefen.simbakatlin.simba.player;

import i4.a;

// Shared no-argument lambda class; variant selects the body.
public final class ActivityGetterThunk implements a {
    /**
     * Values 0 through 16 each map to their own handler. Any other value, including negatives and
     * anything above 16, runs onRetry.
     */
    public final int variant;
    public final FilmPlayerActivity activity;

    public ActivityGetterThunk(FilmPlayerActivity activity, int variant) {
        this.variant = variant;
        // The activity is held for as long as this object lives, so a thunk kept after the
        // activity is gone still keeps the activity reachable.
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerActivity.onBack(this.activity);
            case 1:
                return FilmPlayerActivity.onTogglePlay(this.activity);
            case 2:
                return FilmPlayerActivity.onSeekForward(this.activity);
            case 3:
                return FilmPlayerActivity.onSeekBackward(this.activity);
            case 4:
                return FilmPlayerActivity.onToggleFullscreen(this.activity);
            case 5:
                return FilmPlayerActivity.onNextEpisode(this.activity);
            case 6:
                return FilmPlayerActivity.onPreviousEpisode(this.activity);
            case 7:
                return FilmPlayerActivity.onOpenSettings(this.activity);
            case 8:
                return FilmPlayerActivity.onCloseSettings(this.activity);
            case 9:
                return FilmPlayerActivity.onOpenSubtitles(this.activity);
            case 10:
                return FilmPlayerActivity.onCloseSubtitles(this.activity);
            case 11:
                return FilmPlayerActivity.onOpenAudio(this.activity);
            case 12:
                return FilmPlayerActivity.onCloseAudio(this.activity);
            case 13:
                return FilmPlayerActivity.onOpenQuality(this.activity);
            case 14:
                return FilmPlayerActivity.onCloseQuality(this.activity);
            case 15:
                return FilmPlayerActivity.onToggleLock(this.activity);
            case 16:
                return FilmPlayerActivity.onTogglePip(this.activity);
            // Default is the catch-all, so a mistyped variant silently runs the retry handler
            // instead of failing.
            default:
                return FilmPlayerActivity.onRetry(this.activity);
        }
    }
}
