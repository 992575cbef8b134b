/*
 * Adapts single-value player events into calls on a held FilmPlayerActivity. The variant chooses
 * the handler and also fixes the argument's cast: Float for 0 and 3, String for 1, 2 and the
 * default, and Integer for 4.
 */
package com.velmefen.simbakatlin.simba.player;

import i4.c_2;

// Shared lambda class; variant selects the body.
public final class ActivityValueFunction implements c_2 {
    public final int variant;
    public final FilmPlayerActivity activity;

    public ActivityValueFunction(FilmPlayerActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0:
                {
                    // Unboxing means a null or non-Float argument throws here, before the handler
                    // runs.
                    float floatValue = (Float) obj;
                    return FilmPlayerActivity.onSpeedChanged(this.activity, floatValue);
                }
            case 1:
                // A String cast lets null through, so a null argument reaches onSubtitleSelected
                // unchanged.
                return FilmPlayerActivity.onSubtitleSelected(this.activity, (String) obj);
            case 2:
                return FilmPlayerActivity.onAudioSelected(this.activity, (String) obj);
            case 3:
                {
                    float floatValue = (Float) obj;
                    return FilmPlayerActivity.onBrightnessChanged(this.activity, floatValue);
                }
            case 4:
                {
                    int intValue = (Integer) obj;
                    return FilmPlayerActivity.onQualitySelected(this.activity, intValue);
                }
            // Every variant above 4 or below 0 selects a source.
            default:
                return FilmPlayerActivity.onSourceSelected(this.activity, (String) obj);
        }
    }
}
