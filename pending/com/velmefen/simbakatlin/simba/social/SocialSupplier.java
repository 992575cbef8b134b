/*
 * Holds no captured values: invoke calls FilmSocialController.unit() for kind 0, calls
 * unitCallback() for every other kind, and returns the result unchanged.
 */
package com.velmefen.simbakatlin.simba.social;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class SocialSupplier implements i4.a {
    public final int kind;

    public SocialSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmSocialController.unit();
            default:
                return FilmSocialController.unitCallback();
        }
    }
}
