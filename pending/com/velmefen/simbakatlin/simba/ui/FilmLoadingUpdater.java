/*
 * Carries two ints and a string and, on its two-argument invoke, renders either filmLoading or
 * profileStatItem. It passes them with the two invoke arguments cast to Z.o_2 and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

public final class FilmLoadingUpdater
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final int number;
    public final String text;
    public final int otherNumber;

    /**
     * The two constructors differ only in parameter order: (int, String, int) selects variant 1
     * and (String, int, int) selects variant 0. Both branches pass number, text and otherNumber in
     * the same order.
     */
    public FilmLoadingUpdater(int number, String text, int otherNumber) {
        this.variant = 1;
        this.number = number;
        this.text = text;
        this.otherNumber = otherNumber;
    }

    public FilmLoadingUpdater(String text, int number, int otherNumber) {
        this.variant = 0;
        this.text = text;
        this.number = number;
        this.otherNumber = otherNumber;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        if (i == 0) {
            return FilmComponentsKt.filmLoading(this.number, this.text, this.otherNumber, (Z.o_2) composer, (Integer) changed);
        } else {
            return FilmProfileScreenKt.profileStatItem(this.number, this.text, this.otherNumber, (Z.o_2) composer, (Integer) changed);
        }
    }
}
