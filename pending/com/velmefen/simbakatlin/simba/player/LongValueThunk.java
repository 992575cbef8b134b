/*
 * Defers a call that needs a stored long position until it is run later with no arguments.
 */
package com.velmefen.simbakatlin.simba.player;

import s0.M_2;

import i4.a;

import i4.c_2;

// Shared no-argument lambda class; variant selects the body.
public final class LongValueThunk implements a {
    public final int variant;
    public final Object source;
    public final long position;

    /**
     * The source must be a c_2 when the variant is 0 and an M_2 otherwise.
     */
    public LongValueThunk(Object source, long position, int variant) {
        this.variant = variant;
        this.source = source;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                return FilmPlayerScreenKt.seekTo((c_2) this.source, this.position);
            default:
                // Non-zero variants call b on the M_2 source with the stored position and return
                // its result.
                return ((M_2) this.source).b(this.position);
        }
    }
}
