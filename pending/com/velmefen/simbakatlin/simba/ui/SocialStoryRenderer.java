/*
 * Renders one story from the captured controller, story and changed value, adding the per-call
 * composer and unboxed flags. It uses profileStoryItem for variant 0 and storyItem for every other
 * variant.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.social.SocialStory;

import Z.o_2;
import i4.e_2;

/** Two-argument content lambda rendering a story; {@code variant} selects profile or stories screen. */
public final class SocialStoryRenderer implements e_2 {
    public final int variant;
    public final FilmController controller;
    public final SocialStory story;
    public final int changed;

    /**
     * The same story can back both renderings, and only variant decides which screen's item
     * function draws it; for example, variant 0 gives the profile row.
     */
    public SocialStoryRenderer(FilmController filmController, SocialStory socialStory, int changed, int variant) {
        this.variant = variant;
        this.controller = filmController;
        this.story = socialStory;
        this.changed = changed;
    }

    @Override // i4.e_2
    public final Object invoke(Object composer, Object flags) {
        int intValue = ((Integer) flags).intValue();
        switch (this.variant) {
            case 0:
                return FilmProfileScreenKt.profileStoryItem(this.controller, this.story, this.changed, (o_2) composer, intValue);
            default:
                return FilmStoriesKt.storyItem(this.controller, this.story, this.changed, (o_2) composer, intValue);
        }
    }
}
