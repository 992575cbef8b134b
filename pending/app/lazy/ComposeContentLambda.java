/*
 * Packs many small composable calls into one BinaryLambda type: each instance stores three object
 * slots (target, arg, extra), an int and a case number. invoke casts the slots to the types that
 * case needs and forwards them, with the composer, to one UI function. Cases 0 to 5 and 17 onward
 * run a layout or widget helper, ignore the second invoke argument and return Unit. Cases 6 to 16
 * unbox that argument as the caller's change flags and return whatever the screen function
 * returns. Slot types are checked only by those casts, so a mismatch throws ClassCastException
 * when the lambda runs, not when it is built.
 */
package app.lazy;

import boxes.Boxes;
import controls.ControlButtons;
import controls.ControlDefaults;
import core.Unit;
import functions.BinaryLambda;
import functions.NoArgAction;
import functions.StringCallback;
import icons.IconSource;
import lambdas.ContentLambda;
import panels.Panels;
import providers.ValueProviders;
import runtime.ComposeFlags;
import runtime.Composer;
import runtime.MutableState;
import runtime.ScopedValue;
import saveable.MapWrapper;
import scopes.LayoutScope;
import styles.ButtonStyle;
import transitions.TransitionState;
import transitions.Transitions;
import ui.Alignment;
import ui.Modifier;
import widgets.PanelState;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.FilmDownloadMode;
import com.velmefen.simbakatlin.simba.auth.SimbaAuthController;
import com.velmefen.simbakatlin.simba.auth.SimbaLoginScreenKt;
import com.velmefen.simbakatlin.simba.data.SimbaActor;
import com.velmefen.simbakatlin.simba.data.SimbaHistoryItem;
import com.velmefen.simbakatlin.simba.data.SimbaPlaylist;
import com.velmefen.simbakatlin.simba.social.SocialProfile;
import com.velmefen.simbakatlin.simba.social.SocialPublicList;
import com.velmefen.simbakatlin.simba.social.SocialTweet;
import com.velmefen.simbakatlin.simba.social.SocialTweetPoll;
import com.velmefen.simbakatlin.simba.ui.FilmComponentsKt;
import com.velmefen.simbakatlin.simba.ui.FilmDetailScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmDownloadSettingsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmHomeScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmPlaylistsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmSupportKt;
import com.velmefen.simbakatlin.simba.ui.FilmTweetsScreenKt;
import com.velmefen.simbakatlin.simba.ui.FilmWatchPartyDialogKt;

// Several composable lambda bodies share this class; caseIndex selects the body to run.
public final class ComposeContentLambda implements BinaryLambda {
    /**
     * Chooses the switch branch in invoke; values outside 0 to 19 fall to the default branch.
     */
    public final int caseIndex;
    public final Object target;
    public final Object arg;
    public final Object extra;
    /**
     * Int captured at construction; most cases merge it with the low bit through updateChanged,
     * while cases 0, 6 to 16 and 19 pass it on untouched as an ordinary argument.
     */
    public final int flags;

    /**
     * Builds case 0; the parameter order puts the int before extra, and the final int is not
     * stored.
     */
    public ComposeContentLambda(LazyItemProvider target, Object arg, int flags, Object extra, int unused) {
        this.caseIndex = 0;
        this.target = target;
        this.arg = arg;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Fields are copied to locals once so each branch reads the same values; changed here is
        // the stored int, not the invoke argument.
        int changed = this.flags;
        Unit unit = Unit.INSTANCE;
        Object arg = this.arg;
        Object extra = this.extra;
        Object target = this.target;
        // Every branch casts composerObj to Composer first, so a non-Composer argument fails in
        // whichever case runs.
        switch (this.caseIndex) {
            case 0: {
                Composer composer = (Composer) composerObj;
                LazyItemProvider lazyItemProvider = (LazyItemProvider) target;
                // The stored int goes to skippableItem as a plain argument, and the change flags
                // are fixed at updateChanged(1) rather than derived from it.
                LazyLayouts.skippableItem(lazyItemProvider, arg, changed, extra, composer, ComposeFlags.updateChanged(1));
                return unit;
            }
            case 1: {
                Composer composer = (Composer) composerObj;
                ItemStateHolder itemStateHolder = (ItemStateHolder) target;
                ContentLambda contentLambda = (ContentLambda) extra;
                // Cases 1 to 5, 18 and the default set the low bit on the stored int before
                // updateChanged, e.g. a stored 6 becomes 7 first.
                itemStateHolder.provide(arg, contentLambda, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 2: {
                Composer composer = (Composer) composerObj;
                ButtonStyle buttonStyle = (ButtonStyle) target;
                // The style comes from target, the icon from arg and the click action from extra.
                ControlButtons.button(buttonStyle, (IconSource) arg, (NoArgAction) extra, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 3: {
                Composer composer = (Composer) composerObj;
                Modifier modifier = (Modifier) target;
                ScopedValue scopedValue = (ScopedValue) arg;
                ContentLambda defaultContent = ControlDefaults.defaultContent;
                ContentLambda content = (ContentLambda) extra;
                ValueProviders.provideValue(modifier, scopedValue, content, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 4: {
                Composer composer = (Composer) composerObj;
                LayoutScope layoutScope = (LayoutScope) target;
                Alignment alignment = (Alignment) arg;
                ContentLambda content = (ContentLambda) extra;
                Boxes.box(layoutScope, alignment, content, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 5: {
                Composer composer = (Composer) composerObj;
                PanelState panelState = (PanelState) target;
                // Panel receives the panel state from target, a MutableState from arg and the
                // content from extra, in that order.
                MutableState mutableState = (MutableState) arg;
                ContentLambda content = (ContentLambda) extra;
                Panels.panel(panelState, mutableState, content, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 6: {
                // From here to case 16 the second invoke argument must be a non-null Integer; a
                // null or other type throws on this unboxing.
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                SimbaAuthController simbaAuthController = (SimbaAuthController) target;
                NoArgAction noArgAction = (NoArgAction) arg;
                NoArgAction noArgAction2 = (NoArgAction) extra;
                // The stored int and the unboxed argument are forwarded as two separate
                // parameters, and the callee's return value becomes the lambda's result.
                return SimbaLoginScreenKt.SimbaLoginScreenContent(simbaAuthController, noArgAction, noArgAction2, changed, composer, $changed);
            }
            case 7: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                SimbaHistoryItem simbaHistoryItem = (SimbaHistoryItem) target;
                String str = (String) arg;
                NoArgAction noArgAction3 = (NoArgAction) extra;
                return FilmComponentsKt.filmWideCard(simbaHistoryItem, str, noArgAction3, changed, composer, $changed);
            }
            case 8: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController = (FilmController) target;
                SocialPublicList socialPublicList = (SocialPublicList) arg;
                NoArgAction noArgAction4 = (NoArgAction) extra;
                return FilmDetailScreenKt.PublicListRow(filmController, socialPublicList, noArgAction4, changed, composer, $changed);
            }
            case 9: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController2 = (FilmController) target;
                FilmDownloadMode filmDownloadMode = (FilmDownloadMode) arg;
                String str2 = (String) extra;
                // Here arg is the download mode and extra a String passed straight through.
                return FilmDownloadSettingsScreenKt.renderDownloadModeChip(filmController2, filmDownloadMode, str2, changed, composer, $changed);
            }
            case 10: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                SocialPublicList socialPublicList2 = (SocialPublicList) target;
                NoArgAction noArgAction5 = (NoArgAction) arg;
                NoArgAction noArgAction6 = (NoArgAction) extra;
                return FilmHomeScreenKt.PublicListCard(socialPublicList2, noArgAction5, noArgAction6, changed, composer, $changed);
            }
            case 11: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                SimbaActor simbaActor = (SimbaActor) target;
                String str3 = (String) arg;
                NoArgAction noArgAction7 = (NoArgAction) extra;
                return FilmHomeScreenKt.ActorCard(simbaActor, str3, noArgAction7, changed, composer, $changed);
            }
            case 12: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController3 = (FilmController) target;
                SimbaPlaylist simbaPlaylist = (SimbaPlaylist) arg;
                NoArgAction noArgAction8 = (NoArgAction) extra;
                return FilmPlaylistsScreenKt.recomposePlaylistRow(filmController3, simbaPlaylist, noArgAction8, changed, composer, $changed);
            }
            case 13: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController4 = (FilmController) target;
                SocialProfile socialProfile = (SocialProfile) arg;
                NoArgAction noArgAction9 = (NoArgAction) extra;
                return FilmProfileExtrasKt.ProfileSummaryCard(filmController4, socialProfile, noArgAction9, changed, composer, $changed);
            }
            case 14: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                // Here the target slot is a String rather than a controller or data object.
                String str4 = (String) target;
                NoArgAction noArgAction10 = (NoArgAction) arg;
                NoArgAction noArgAction11 = (NoArgAction) extra;
                return FilmSupportKt.accountBlockedDialogRecompose(str4, noArgAction10, noArgAction11, changed, composer, $changed);
            }
            case 15: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController5 = (FilmController) target;
                SocialTweet socialTweet = (SocialTweet) arg;
                SocialTweetPoll socialTweetPoll = (SocialTweetPoll) extra;
                // The only branch among 6 to 16 whose extra slot holds neither a callback nor a
                // String.
                return FilmTweetsScreenKt.TweetPollCard(filmController5, socialTweet, socialTweetPoll, changed, composer, $changed);
            }
            case 16: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController6 = (FilmController) target;
                StringCallback stringCallback = (StringCallback) arg;
                NoArgAction noArgAction12 = (NoArgAction) extra;
                return FilmWatchPartyDialogKt.showFilmWatchPartyDialog(filmController6, stringCallback, noArgAction12, changed, composer, $changed);
            }
            case 17: {
                Composer composer = (Composer) composerObj;
                ContentLambda contentLambda = (ContentLambda) target;
                // Unlike the other branches, the low bit is set on the result of updateChanged
                // rather than on its input, and the target itself is the content lambda, called
                // with arg and extra.
                contentLambda.invoke(arg, extra, composer, ComposeFlags.updateChanged(changed) | 1);
                return unit;
            }
            case 18: {
                Composer composer = (Composer) composerObj;
                MapWrapper mapWrapper = (MapWrapper) target;
                Object key = arg;
                ContentLambda content = (ContentLambda) extra;
                // The key is passed as an untyped Object, so any value stored in arg is accepted.
                mapWrapper.provide(key, content, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
            case 19: {
                Composer composer = (Composer) composerObj;
                Modifier modifier2 = (Modifier) target;
                TransitionState transitionState = (TransitionState) arg;
                StringCallback stringCallback2 = (StringCallback) extra;
                // updateChanged(1) fills the usual flags position and the stored int is appended
                // as one more argument after it.
                Transitions.transition(modifier2, transitionState, stringCallback2, composer, ComposeFlags.updateChanged(1), changed);
                return unit;
            }
            // Handles case 20 and any other unlisted index; here target is the TransitionState and
            // arg the Modifier, the reverse of case 19's slot roles.
            default: {
                Composer composer = (Composer) composerObj;
                TransitionState transitionState2 = (TransitionState) target;
                Modifier modifier3 = (Modifier) arg;
                ContentLambda content = (ContentLambda) extra;
                Transitions.transitionContent(transitionState2, modifier3, content, composer, ComposeFlags.updateChanged(changed | 1));
                return unit;
            }
        }
    }

    /**
     * General constructor usable for every case; its fifth int is the case number, but a call
     * whose static types match the case 19 constructor resolves there instead, where the fifth int
     * is the flags.
     */
    public ComposeContentLambda(Object target, Object arg, Object extra, int flags, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.flags = flags;
    }

    /**
     * Fixes caseIndex at 3 with the usual slot order and takes the flags last.
     */
    public ComposeContentLambda(Modifier target, ScopedValue arg, ContentLambda extra, int flags) {
        this.caseIndex = 3;
        ContentLambda defaultContent = ControlDefaults.defaultContent;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.flags = flags;
    }

    /**
     * Fixes caseIndex at 19; the fourth int is ignored and the fifth becomes the stored flags.
     */
    public ComposeContentLambda(Modifier target, TransitionState arg, StringCallback extra, int unused, int flags) {
        this.caseIndex = 19;
        this.target = target;
        this.arg = arg;
        this.extra = extra;
        this.flags = flags;
    }
}
