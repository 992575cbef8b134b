/*
 * Captures two controllers and a SocialStoryGroup so that a no-argument callback can pass them, in
 * that order, to FilmStoriesKt. It calls openStoryGroup for kind 0 and onStoryGroupClick for any
 * other kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialStoryGroup;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class StoryGroupSupplier implements i4.a {
    public final FilmSocialController socialController;
    public final FilmController controller;
    public final SocialStoryGroup group;
    /**
     * Set once in the constructor and never checked; every value other than 0 behaves like the
     * click handler.
     */
    public final int kind;

    public StoryGroupSupplier(FilmSocialController socialController, FilmController controller, SocialStoryGroup group, int kind) {
        this.kind = kind;
        this.socialController = socialController;
        this.controller = controller;
        this.group = group;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmStoriesKt.openStoryGroup(this.socialController, this.controller, this.group);
            default:
                return FilmStoriesKt.onStoryGroupClick(this.socialController, this.controller, this.group);
        }
    }
}
