/*
 * Adapts FilmDownloadService's two download-matching checks into a java.util.function.Predicate
 * bound to one callback, so they can be used wherever a Predicate is required. The variant picks
 * the check on each test call, and the composition methods delegate to the desugared default
 * helpers.
 */
package com.velmefen.simbakatlin.simba.download;

import W.p_2;

import i4.c_2;

import j$.util.function.Predicate$_CC;

import java.util.function.Predicate;

// Shared predicate class; variant selects which check runs.
public final class DownloadPredicate implements Predicate {
    /**
     * Zero selects isSameDownload, and every other value falls through to isOtherDownload.
     */
    public final int variant;
    public final c_2 callback;

    public DownloadPredicate(c_2 callback, int variant) {
        this.variant = variant;
        this.callback = callback;
    }

    @Override
    public final boolean test(Object obj) {
        switch (variant) {
            case 0:
                // The callback is cast to p_2 only here, so a callback of another type fails with
                // ClassCastException at test time, not at construction.
                return FilmDownloadService.isSameDownload((p_2) this.callback, obj);
            default:
                return FilmDownloadService.isOtherDownload((p_2) this.callback, obj);
        }
    }

    public final Predicate negate() {
        switch (variant) {
            case 0:
                // Both branches delegate the same way, so the variant does not change negation.
                return Predicate$_CC.$default$negate(this);
            default:
                return Predicate$_CC.$default$negate(this);
        }
    }

    public final Predicate and(Predicate predicate) {
        int selected = variant;
        return Predicate$_CC.$default$and(this, predicate);
    }

    public final Predicate or(Predicate predicate) {
        int selected = variant;
        return Predicate$_CC.$default$or(this, predicate);
    }
}
