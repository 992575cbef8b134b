/*
 * Holds a number, flags, a long value and a payload whose type depends on the constructor. On a
 * two-argument invoke, it forwards them to a download-settings or social-components helper.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmValueContentLambda implements i4.e_2 {
    public final int variant;
    public final Object payload;
    public final long value;
    public final int number;
    public final int flags;

    /**
     * Sets variant 1 with a String payload, and this path passes payload, value, number and flags
     * in that order.
     */
    public FilmValueContentLambda(int number, int flags, long value, String text) {
        this.variant = 1;
        this.payload = text;
        this.value = value;
        this.number = number;
        this.flags = flags;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object changed) {
        switch (variant) {
            case 0: {
                Z.o_2 composerValue = (Z.o_2) composer;
                int changedValue = (Integer) changed;
                return FilmDownloadSettingsScreenKt.m(number, (i4.c_2) payload, value, flags, composerValue, changedValue);
            }
            default: {
                Z.o_2 composerValue = (Z.o_2) composer;
                int changedValue = (Integer) changed;
                return FilmSocialComponentsKt.k((String) payload, value, number, flags, composerValue, changedValue);
            }
        }
    }

    /**
     * Sets variant 0 with an i4.c_2 payload, and this path passes number, payload, value and
     * flags, so the argument order differs from variant 1.
     */
    public FilmValueContentLambda(int number, i4.c_2 callback, long value, int flags) {
        this.variant = 0;
        this.number = number;
        this.payload = callback;
        this.value = value;
        this.flags = flags;
    }
}
