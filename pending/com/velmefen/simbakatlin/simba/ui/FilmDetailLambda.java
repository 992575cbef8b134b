/*
 * Holds the arguments of a reaction handler and runs it without arguments when invoked, calling
 * like, dislike or a detail-screen reaction item according to kind.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount;
import kotlin.jvm.functions.Function0;

public final class FilmDetailLambda implements Function0 {
    public final int kind;
    public final FilmController controller;
    public final String title;
    public final String subtitle;
    public final boolean flag;
    public final String note;
    // A String for kinds 0 and 1, a SocialEmojiCount otherwise.
    public final Object emojiCount;
    // A String for kinds 0 and 1, a SimbaPoster otherwise.
    public final Object poster;

    /**
     * Stores both extra strings in the Object fields, so it must be given kind 0 or 1; any other
     * kind would reach the default branch and fail casting a String to SimbaPoster.
     */
    public FilmDetailLambda(FilmController filmController, String title, String subtitle, boolean flag, String note, String firstExtra, String secondExtra, int kind) {
        this.kind = kind;
        this.controller = filmController;
        this.title = title;
        this.subtitle = subtitle;
        this.flag = flag;
        this.note = note;
        this.emojiCount = firstExtra;
        this.poster = secondExtra;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Kinds 0 and 1 pass the same seven values in the same order and differ only in the
            // target.
            case 0:
                return FilmSocialComponentsKt.reactLike(this.controller, this.title, this.subtitle, this.flag, this.note, (String) this.emojiCount, (String) this.poster);
            case 1:
                return FilmSocialComponentsKt.reactDislike(this.controller, this.title, this.subtitle, this.flag, this.note, (String) this.emojiCount, (String) this.poster);
            default:
                // The poster is cast before the emoji count, so a mismatched instance throws on
                // the poster cast first.
                SimbaPoster simbaPoster = (SimbaPoster) this.poster;
                SocialEmojiCount socialEmojiCount = (SocialEmojiCount) this.emojiCount;
                return FilmDetailScreenKt.detailReactionItem(this.flag, socialEmojiCount, this.controller, this.title, this.subtitle, simbaPoster, this.note);
        }
    }

    /**
     * Takes its parameters in the order detailReactionItem expects and fixes kind 2.
     */
    public FilmDetailLambda(boolean flag, SocialEmojiCount emojiCount, FilmController controller, String title, String subtitle, SimbaPoster poster, String note) {
        this.kind = 2;
        this.flag = flag;
        this.emojiCount = emojiCount;
        this.controller = controller;
        this.title = title;
        this.subtitle = subtitle;
        this.poster = poster;
        this.note = note;
    }
}
