/*
 * Captures an enabled flag, a B_2 controller, a W_2 media state and e0_2 options. On each call it
 * casts the single argument to a b_2 event and hands all five to seekTenSeconds.
 */
package com.velmefen.simbakatlin.simba.player;

import E0.B_2;

import L1.W_2;

import Z.e0_2;

import r0.b_2;

import i4.c_2;

public final class PlayerStateCallback implements c_2 {
    public final B_2 controller;
    /**
     * The flag is fixed at construction, so a different value needs a new instance.
     */
    public final boolean enabled;
    public final W_2 mediaState;
    public final e0_2 options;

    public PlayerStateCallback(boolean enabled, B_2 controller, W_2 mediaState, e0_2 options) {
        this.enabled = enabled;
        this.controller = controller;
        this.mediaState = mediaState;
        this.options = options;
    }

    @Override
    public final Object invoke(Object obj) {
        b_2 event = (b_2) obj;
        B_2 controller = this.controller;
        W_2 mediaState = this.mediaState;
        // The call order starts with the flag, then controller, state, options and finally the
        // event.
        return FilmPlayerScreenKt$FilmPlayerScreen$8$3$1.seekTenSeconds(this.enabled, controller, mediaState, this.options, event);
    }
}
