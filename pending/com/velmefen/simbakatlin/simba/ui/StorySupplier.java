/*
 * Binds a FilmSocialController and a SocialStory to a no-argument callback. The callback calls one
 * of three FilmStoriesKt story handlers, chosen by kind, and returns that handler's result.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialStory;

/**
 * No-argument lambda object; {@code kind} selects which body runs.
 */
public final class StorySupplier implements i4.a {
    public final FilmSocialController controller;
    public final SocialStory story;
    public final int kind;

    public StorySupplier(FilmSocialController controller, SocialStory story, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.story = story;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return FilmStoriesKt.onStoryShown(this.controller, this.story);
            case 1:
                return FilmStoriesKt.onStoryAction(this.controller, this.story);
            // Any kind other than 0 or 1 calls onStoryDismiss.
            default:
                return FilmStoriesKt.onStoryDismiss(this.controller, this.story);
        }
    }
}
