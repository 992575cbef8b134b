/*
 * Holds the arguments for one of four UI calls and replays them when its two-argument invoke
 * fires: labeledToggleItem, episodeItem, iconActionButton or socialUserItem. Each constructor
 * fixes variant by its signature and packs its arguments into the shared slots first, second,
 * third, flag, number and otherNumber. invoke then switches on variant, casts the slots back to
 * the types that constructor stored, and appends the two invoke arguments cast to Z.o_2 and
 * Integer. A constructor's slot layout and its branch in invoke must therefore be changed
 * together.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaEpisode;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;

public final class FilmPosterActionLambda
        implements i4.e_2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int variant;
    /**
     * What this slot holds depends on variant: the text for 0, 2 and 3, and the FilmController for
     * 1.
     */
    public final Object first;
    public final Object second;
    /**
     * Holds the action for 0 and 2, the episode for 1 and the FilmController for 3, so its cast in
     * invoke must match the constructor that filled it.
     */
    public final Object third;
    public final boolean flag;
    public final int number;
    public final int otherNumber;

    public FilmPosterActionLambda(String text, boolean flag, String secondText, i4.a action, int number, int otherNumber) {
        this.variant = 0;
        this.first = text;
        this.flag = flag;
        this.second = secondText;
        this.third = action;
        this.number = number;
        this.otherNumber = otherNumber;
    }

    public FilmPosterActionLambda(FilmController filmController, SimbaPoster simbaPoster, SimbaEpisode simbaEpisode, int number, boolean flag, int otherNumber) {
        this.variant = 1;
        this.first = filmController;
        this.second = simbaPoster;
        this.third = simbaEpisode;
        this.number = number;
        this.flag = flag;
        this.otherNumber = otherNumber;
    }

    /**
     * Stores the icon in second and the text in first, the reverse of the parameter order, because
     * branch 2 of invoke reads them from those slots.
     */
    public FilmPosterActionLambda(y0.f_2 icon, String text, boolean flag, i4.a action, int number, int otherNumber) {
        this.variant = 2;
        this.second = icon;
        this.first = text;
        this.flag = flag;
        this.third = action;
        this.number = number;
        this.otherNumber = otherNumber;
    }

    public FilmPosterActionLambda(FilmController filmController, String text, String secondText, boolean flag, int number, int otherNumber) {
        this.variant = 3;
        this.third = filmController;
        this.first = text;
        this.second = secondText;
        this.flag = flag;
        this.number = number;
        this.otherNumber = otherNumber;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // variant is final and set only by the four constructors to 0 to 3, so default is reached
        // only by variant 3, which renders socialUserItem.
        switch (this.variant) {
            case 0:
                return FilmComponentsKt.labeledToggleItem((String) this.first, this.flag, (String) this.second, (i4.a) this.third, this.number, this.otherNumber, (Z.o_2) composer, (Integer) changed);
            case 1:
                return FilmDetailScreenKt.episodeItem((FilmController) this.first, (SimbaPoster) this.second, (SimbaEpisode) this.third, this.number, this.flag, this.otherNumber, (Z.o_2) composer, (Integer) changed);
            case 2:
                return FilmDetailScreenKt.iconActionButton((y0.f_2) this.second, (String) this.first, this.flag, (i4.a) this.third, this.number, this.otherNumber, (Z.o_2) composer, (Integer) changed);
            default:
                return FilmSocialComponentsKt.socialUserItem((FilmController) this.third, (String) this.first, (String) this.second, this.flag, this.number, this.otherNumber, (Z.o_2) composer, (Integer) changed);
        }
    }
}
