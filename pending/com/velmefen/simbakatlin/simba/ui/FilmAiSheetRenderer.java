/*
 * Builds one of two lazy-list sections of the AI sheet from a scope handed in at call time. invoke
 * casts that scope to n_2 and passes it, together with the social controller, film controller and
 * state captured at construction, to MessageList when variant is 0 or to SuggestionRow otherwise.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;

import Z.e0_2;
import i4.c_2;
import z.n_2;

/** One-argument lazy list content lambda for the AI sheet; {@code variant} selects which content. */
public final class FilmAiSheetRenderer implements c_2 {
    public final int variant;
    public final FilmSocialController socialController;
    public final FilmController controller;
    public final e0_2 state;

    public FilmAiSheetRenderer(FilmSocialController filmSocialController, FilmController filmController, e0_2 state, int variant) {
        this.variant = variant;
        this.socialController = filmSocialController;
        this.controller = filmController;
        this.state = state;
    }

    @Override // i4.c_2
    public final Object invoke(Object scope) {
        // The scope must be an n_2 instance; any other type throws ClassCastException before
        // either section is built.
        n_2 LazyColumn = (n_2) scope;
        switch (this.variant) {
            case 0:
                return FilmAiSheetKt.MessageList(this.socialController, this.controller, this.state, LazyColumn);
            default:
                return FilmAiSheetKt.SuggestionRow(this.socialController, this.controller, this.state, LazyColumn);
        }
    }
}
