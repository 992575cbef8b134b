/*
 * Stores up to four objects and two ints and, on its two-argument invoke, renders one of five
 * components: emptyState, filmTopBar, externalButton, extrasStatsSection or
 * emojiPickerRowWithArgs. The slots first to fourth are shared across variants, so each
 * constructor writes them in the layout its invoke branch reads back. The two invoke arguments are
 * appended cast to Z.o_2 and Integer.
 */
package com.velmefen.simbakatlin.simba.ui;

import java.util.List;

public final class FilmComponentsLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    public final int firstNumber;
    public final int secondNumber;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * Fixes variant 3. The three states and the list go into first, second, fourth and third, the
     * order in which branch 3 casts them.
     */
    public FilmComponentsLambda(int firstNumber, int secondNumber, Z.c0_2 firstState, Z.c0_2 secondState, List items, Z.c0_2 thirdState) {
        this.variant = 3;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
        this.first = firstState;
        this.second = secondState;
        this.third = items;
        this.fourth = thirdState;
    }

    /**
     * Puts content in third and action in fourth, the reverse of the parameter order, to match the
     * casts in branch 1 of invoke.
     */
    public FilmComponentsLambda(String title, String subtitle, i4.a action, i4.f_2 content, int firstNumber, int secondNumber) {
        this.variant = 1;
        this.first = title;
        this.second = subtitle;
        this.fourth = action;
        this.third = content;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    /**
     * Callers must pass 0 or 2 here. Branch 0 casts extra to String and branch 2 casts it to
     * l0.r_2, while the other branches expect slot types this constructor does not store.
     */
    public FilmComponentsLambda(String title, String subtitle, Object extra, i4.a action, int firstNumber, int secondNumber, int variant) {
        this.variant = variant;
        this.first = title;
        this.second = subtitle;
        this.third = extra;
        this.fourth = action;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    /**
     * Puts items in second and selected in first, so branch 4 reads second as the List and first
     * as the String.
     */
    public FilmComponentsLambda(List items, String selected, i4.c_2 onSelect, l0.r_2 modifier, int firstNumber, int secondNumber) {
        this.variant = 4;
        this.second = items;
        this.first = selected;
        this.third = onSelect;
        this.fourth = modifier;
        this.firstNumber = firstNumber;
        this.secondNumber = secondNumber;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int i = this.variant;
        if (i == 0) {
            return FilmComponentsKt.emptyState((String) this.first, (String) this.second, (String) this.third, (i4.a) this.fourth, this.firstNumber, this.secondNumber, (Z.o_2) composer, (Integer) changed);
        } else if (i == 1) {
            return FilmComponentsKt.filmTopBar((String) this.first, (String) this.second, (i4.a) this.fourth, (i4.f_2) this.third, this.firstNumber, this.secondNumber, (Z.o_2) composer, (Integer) changed);
        } else if (i == 2) {
            return FilmComponentsKt.externalButton((String) this.first, (String) this.second, (l0.r_2) this.third, (i4.a) this.fourth, this.firstNumber, this.secondNumber, (Z.o_2) composer, (Integer) changed);
        } else if (i == 3) {
            return FilmProfileExtrasKt.extrasStatsSection(this.firstNumber, this.secondNumber, (Z.c0_2) this.first, (Z.c0_2) this.second, (List) this.third, (Z.c0_2) this.fourth, (Z.o_2) composer, (Integer) changed);
        } else {
            return FilmSocialComponentsKt.emojiPickerRowWithArgs((List) this.second, (String) this.first, (i4.c_2) this.third, (l0.r_2) this.fourth, this.firstNumber, this.secondNumber, (Z.o_2) composer, (Integer) changed);
        }
    }
}
