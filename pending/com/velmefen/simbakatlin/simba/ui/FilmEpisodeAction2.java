/*
 * Bundles a controller, a poster, a label and two loosely typed values so that a no-argument
 * invoke() can later forward them to one of three functions. Two constructors fill the same
 * fields. The first takes a caller-chosen kind and String target and extra values. The second
 * fixes kind to 2 and stores an episode and a source. invoke() casts target and extra back to the
 * types its branch expects, so the kind must agree with the constructor that was used.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaEpisode;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.data.SimbaSource;

public final class FilmEpisodeAction2 implements i4.a {
    // Selects which wrapped lambda body runs.
    public final int kind;
    public final FilmController controller;
    public final String label;
    /**
     * Holds a String for kinds 0 and 1 and a SimbaEpisode for kind 2; typing it as Object lets one
     * field serve both constructors.
     */
    public final Object target;
    public final SimbaPoster poster;
    /**
     * Holds a String for kinds 0 and 1 and a SimbaSource for kind 2.
     */
    public final Object extra;

    /**
     * Only kinds 0 and 1 suit this constructor: any other value reaches the default branch, whose
     * SimbaEpisode and SimbaSource casts cannot accept the Strings stored here.
     */
    public FilmEpisodeAction2(FilmController filmController, String label, String target, SimbaPoster simbaPoster, String extra, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.label = label;
        this.target = target;
        this.poster = simbaPoster;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        SimbaPoster simbaPoster = this.poster;
        Object target = this.target;
        Object extra = this.extra;
        String label = this.label;
        FilmController filmController = this.controller;
        switch (kind) {
            case 0:
                return FilmDetailScreenKt.reactionRow(filmController, label, (String) target, simbaPoster, (String) extra);
            case 1:
                return FilmDetailScreenKt.reactionRowItem(filmController, label, (String) target, simbaPoster, (String) extra);
            default:
                SimbaSource simbaSource = (SimbaSource) extra;
                // Any kind other than 0 and 1 lands here. The values are passed as poster,
                // episode, source, label, which differs from the second constructor's argument
                // order.
                return FilmController.launchExternal(filmController, simbaPoster, (SimbaEpisode) target, simbaSource, label);
        }
    }

    public FilmEpisodeAction2(FilmController filmController, SimbaPoster simbaPoster, SimbaEpisode simbaEpisode, SimbaSource simbaSource, String label) {
        this.kind = 2;
        this.controller = filmController;
        this.poster = simbaPoster;
        this.target = simbaEpisode;
        this.extra = simbaSource;
        this.label = label;
    }
}
