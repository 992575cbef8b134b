/*
 * Supplies one-argument functions, chosen by kind, that turn an element or scope object into
 * whatever the named target returns. Most branches cast the argument either to the element type
 * their target expects, such as playlists, stories, posters, saved or watched items, tweets, emoji
 * or accents, or to A.u_2. Kind 28 wraps a Map in a new i0.d_2. Every kind above 28 or below 0
 * returns its argument unchanged. The only state is the final kind, so invoke leaves the instance
 * as it was.
 */
package com.velmefen.simbakatlin.simba.ui;

import com.velmefen.simbakatlin.simba.data.SimbaActor;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.data.SimbaSavedItem;
import com.velmefen.simbakatlin.simba.data.SimbaWatchedItem;
import com.velmefen.simbakatlin.simba.social.SocialEmojiCount;
import com.velmefen.simbakatlin.simba.social.SocialProfileContent;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialStory;
import com.velmefen.simbakatlin.simba.social.SocialTweet;
import com.velmefen.simbakatlin.simba.social.SocialTweetPollOption;

import java.util.Map;

public final class FilmMappingFunction implements i4.c_2 {
    // Selects which wrapped lambda body runs.
    public final int kind;

    /**
     * Any int is accepted; values outside 0 to 28 turn invoke into an identity function.
     */
    public FilmMappingFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        // Each cast sits inside its own branch, so a value of the wrong type fails with a
        // ClassCastException only for the kind that expects another type.
        switch (this.kind) {
            case 0:
                return FilmProfileScreenKt.playlistKey((SocialProfilePlaylist) value);
            case 1:
                // Kinds 1, 3, 4, 6, 7, 9, 11, 13, 14 and 20 all take an A.u_2 rather than a list
                // element and pass it to the named function.
                return FilmProfileScreenKt.profileListContent((A.u_2) value);
            case 2:
                return FilmProfileScreenKt.storyKey((SocialStory) value);
            case 3:
                return FilmProfileScreenKt.profileGridContent((A.u_2) value);
            case 4:
                return FilmPublicListScreenKt.publicListContent((A.u_2) value);
            case 5:
                return FilmPublicListScreenKt.contentKey((SocialProfileContent) value);
            case 6:
                return FilmPublicListScreenKt.publicListItemsContent((A.u_2) value);
            case 7:
                return FilmPublicListsScreenKt.publicListsContent((A.u_2) value);
            case 8:
                return FilmPublicListsScreenKt.publicListKey((SocialPublicList) value);
            case 9:
                return FilmPublicListsScreenKt.publicListsResultsContent((A.u_2) value);
            case 10:
                return FilmSavedScreenKt.savedItemKey((SimbaSavedItem) value);
            case 11:
                return FilmSavedScreenKt.savedListContent((A.u_2) value);
            case 12:
                // Kinds 12, 18, 21 and 23 all take a SimbaPoster but call different functions, so
                // the argument type alone does not decide the branch.
                return FilmSearchScreenKt.searchPosterKey((SimbaPoster) value);
            case 13:
                return FilmSearchScreenKt.searchResultsContent((A.u_2) value);
            case 14:
                return FilmSearchScreenKt.searchSuggestionsContent((A.u_2) value);
            case 15:
                return FilmSocialComponentsKt.emojiCountKey((SocialEmojiCount) value);
            case 16:
                // Kinds 16 and 17 both cast to String but call different screens' functions.
                return FilmSocialComponentsKt.emojiKey((String) value);
            case 17:
                return FilmStoriesKt.storyMediaKey((String) value);
            case 18:
                return FilmStoriesKt.storyPosterKey((SimbaPoster) value);
            case 19:
                return FilmThemePickerDialogKt.accentKey((AppAccent) value);
            case 20:
                return FilmTopContentScreenKt.topContentList((A.u_2) value);
            case 21:
                return FilmTweetsScreenKt.tweetPosterKey((SimbaPoster) value);
            case 22:
                return FilmTweetsScreenKt.tweetActorKey((SimbaActor) value);
            case 23:
                return FilmTweetsScreenKt.tweetPosterLabel((SimbaPoster) value);
            case 24:
                return FilmTweetsScreenKt.pollOptionKey((SocialTweetPollOption) value);
            case 25:
                return FilmTweetsScreenKt.tweetKey((SocialTweet) value);
            case 26:
                // Kinds 26 and 27 both read a SimbaWatchedItem, one for a key and one for a label.
                return FilmWatchedScreenKt.watchedItemKey((SimbaWatchedItem) value);
            case 27:
                return FilmWatchedScreenKt.watchedItemLabel((SimbaWatchedItem) value);
            case 28:
                // The only branch that builds a new object. The raw Map cast accepts any Map and
                // throws ClassCastException for anything else.
                return new i0.d_2((Map) value);
            default:
                // A null value passes through as null here.
                return value;
        }
    }
}
