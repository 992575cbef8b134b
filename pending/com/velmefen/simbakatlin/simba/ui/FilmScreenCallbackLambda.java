/*
 * Packs two untyped slots, data and extra, together with a variant, and turns a single-argument
 * invoke into a call to one of eleven helpers. The helpers span the categories, comments,
 * components, home, playlist detail, profile, public list, stories, support, theme picker and
 * tweets classes. The variant decides both the helper and how the slots and the argument are cast,
 * so the slot types given at construction must match that variant or invoke() throws
 * ClassCastException. Most variants take a z.n_2 or A.F_2 argument, while variants 1 and 6 take a
 * String and variant 8 a Context.
 */
package com.velmefen.simbakatlin.simba.ui;

import android.content.Context;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaGenre;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialProfilePlaylist;
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;
import com.velmefen.simbakatlin.simba.social.SocialStory;
import com.velmefen.simbakatlin.simba.social.SocialTweet;
import java.util.ArrayList;
import java.util.List;

public final class FilmScreenCallbackLambda implements i4.c_2 {
    public final int variant;
    public final Object data;
    public final Object extra;

    /**
     * General constructor: the caller supplies the variant and must order data and extra to suit
     * it.
     */
    public FilmScreenCallbackLambda(int i, Object obj, Object obj2) {
        this.variant = i;
        this.data = obj;
        this.extra = obj2;
    }

    @Override // i4.c_2
    public final Object invoke(Object value) {
        switch (variant) {
            case 0: {
                FilmController controller = (FilmController) extra;
                A.F_2 scope = (A.F_2) value;
                // data must be an ArrayList here, not just any List, or the cast fails.
                return FilmCategoriesScreenKt.d((ArrayList) data, controller, scope);
            }
            case 1: {
                String text = (String) value;
                return FilmCommentsScreenKt.f((i4.c_2) data, (String) extra, text);
            }
            case 2: {
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmComponentsKt.h((List) data, (Z.e0_2) extra, lazyListScope);
            }
            case 3: {
                FilmController controller = (FilmController) extra;
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmHomeScreenKt.h((SimbaGenre) data, controller, lazyListScope);
            }
            case 4: {
                FilmController controller = (FilmController) extra;
                A.F_2 scope = (A.F_2) value;
                return FilmPlaylistDetailScreenKt.c((SimbaPlaylist) data, controller, scope);
            }
            case 5: {
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmProfileScreenKt.z((SocialProfilePlaylist) data, (FilmController) extra, lazyListScope);
            }
            case 6: {
                String text = (String) value;
                return FilmPublicListScreenKt.h((FilmSocialController) data, (SocialPublicListDetail) extra, text);
            }
            case 7: {
                SocialStory story = (SocialStory) extra;
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmStoriesKt.m((FilmSocialController) data, story, lazyListScope);
            }
            case 8: {
                Context context = (Context) value;
                return FilmSupportKt.c((String) data, (Z.e0_2) extra, context);
            }
            case 9: {
                A.F_2 scope = (A.F_2) value;
                return FilmThemePickerDialogKt.a((FilmController) extra, (i4.a) data, scope);
            }
            // Variant 10 and any other unlisted value land here, so data must then be a
            // SocialTweet and extra a FilmSocialController.
            default: {
                z.n_2 lazyListScope = (z.n_2) value;
                return FilmTweetsScreenKt.w((SocialTweet) data, (FilmSocialController) extra, lazyListScope);
            }
        }
    }

    /**
     * Shortcut for the theme picker case: it fixes variant 9 and puts the action in data and the
     * controller in extra, matching the casts in case 9.
     */
    public FilmScreenCallbackLambda(i4.a action, FilmController filmController) {
        this.variant = 9;
        this.extra = filmController;
        this.data = action;
    }
}
