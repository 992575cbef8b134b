/*
 * Turns a no-argument call into one of three FilmDetailScreenKt methods, each given the controller
 * and episode captured at construction.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaEpisode;

public final class FilmEpisodeAction implements i4.a {
    public final int index;
    public final FilmController controller;
    public final SimbaEpisode episode;

    public FilmEpisodeAction(FilmController controller, SimbaEpisode episode, int index) {
        this.index = index;
        this.controller = controller;
        this.episode = episode;
    }

    @Override // i4.a
    public final Object invoke() {
        // Indices 0 and 1 choose lambda$8 and lambda$9, and every other index, 2 or above or
        // negative, runs lambda$10.
        return switch (index) {
            case 0 -> FilmDetailScreenKt.lambda$8(controller, episode);
            case 1 -> FilmDetailScreenKt.lambda$9(controller, episode);
            default -> FilmDetailScreenKt.lambda$10(controller, episode);
        };
    }
}
