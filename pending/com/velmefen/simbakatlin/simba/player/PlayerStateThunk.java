/*
 * Gives each player panel or lock action its own no-argument callback built around one e0_2
 * options object. The variant, fixed at construction, picks which FilmPlayerScreenKt function
 * receives it. Thunks built over the same options all pass that same object along.
 */
package com.velmefen.simbakatlin.simba.player;

import Z.e0_2;

import i4.a;

// Shared no-argument lambda class; variant selects the body.
public final class PlayerStateThunk implements a {
    public final int variant;
    public final e0_2 options;

    public PlayerStateThunk(e0_2 options, int variant) {
        this.variant = variant;
        // Only one captured value exists, so every variant works on the options alone and takes no
        // call-time input.
        this.options = options;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.resetZoomSlot(this.options);
            case 1:
                return FilmPlayerScreenKt.toggleSettingsPanel(this.options);
            case 2:
                return FilmPlayerScreenKt.toggleSubtitlePanel(this.options);
            case 3:
                return FilmPlayerScreenKt.dismissPanel(this.options);
            case 4:
                return FilmPlayerScreenKt.toggleLocked(this.options);
            case 5:
                return FilmPlayerScreenKt.toggleSpeedPanel(this.options);
            // Any variant outside 0 to 5 toggles the audio panel.
            default:
                return FilmPlayerScreenKt.toggleAudioPanel(this.options);
        }
    }
}
