/*
 * Groups several composable bodies behind one BinaryLambda: four untyped slots plus a case number
 * are set at construction. invoke casts the slots to whatever the chosen case expects before
 * calling one layout, widget or screen function with the composer. Cases 0 and 1 ignore the second
 * invoke argument, use fixed change flags and return Unit; cases 2 to 5 and the default unbox that
 * argument as the change flags and return the callee's result. Slot names do not fix their types,
 * e.g. owner holds a MutableState in case 2 but a StringCallback in case 5.
 */
package app.lazy;

import core.Unit;
import functions.BinaryLambda;
import functions.NoArgAction;
import functions.StringCallback;
import lambdas.ContentLambda;
import launch.ResultLauncher;
import refs.ItemProviderRef;
import runtime.ComposeFlags;
import runtime.Composer;
import runtime.MutableState;
import runtime.ProfileExtraEntry;
import ui.Modifier;
import widgets.WidgetColors;
import widgets.WidgetLayouts;
import widgets.WidgetShape;
import widgets.WidgetSpec;

import com.velmefen.simbakatlin.simba.FilmController;
import com.velmefen.simbakatlin.simba.data.SimbaPoster;
import com.velmefen.simbakatlin.simba.social.FilmSocialController;
import com.velmefen.simbakatlin.simba.social.SocialProfile;
import com.velmefen.simbakatlin.simba.social.SocialPublicListDetail;
import com.velmefen.simbakatlin.simba.ui.FilmIssueReportDialogKt;
import com.velmefen.simbakatlin.simba.ui.FilmPartyBrowseDialogKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileExtrasKt;
import com.velmefen.simbakatlin.simba.ui.FilmProfileScreenKt;

// Several composable lambda bodies share this class; caseIndex selects the body to run.
public final class SectionContentLambda implements BinaryLambda {
    public final int caseIndex;
    /**
     * Each of the four slots is only cast in invoke, so a wrong type surfaces as a
     * ClassCastException when the lambda runs.
     */
    public final Object owner;
    public final Object modifier;
    public final Object content;
    public final Object params;

    public SectionContentLambda(Object owner, Object modifier, Object content, Object params, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.modifier = modifier;
        this.content = content;
        this.params = params;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // composerObj is cast to Composer in every branch before use.
        switch (this.caseIndex) {
            case 0: {
                Composer composer = (Composer) composerObj;
                PrefetchState prefetchState = (PrefetchState) this.content;
                LazyMeasurer lazyMeasurer = (LazyMeasurer) this.params;
                // Change flags are fixed at updateChanged(1), and owner is cast to
                // ItemProviderRef, not LazyItemProvider.
                LazyLayouts.lazyLayout((ItemProviderRef) this.owner, (Modifier) this.modifier, prefetchState, lazyMeasurer, composer, ComposeFlags.updateChanged(1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerObj;
                ContentLambda contentLambda = (ContentLambda) this.params;
                // Uses the fixed flag value 3457 through updateChanged, independent of any
                // argument passed to invoke.
                WidgetLayouts.widget((WidgetSpec) this.owner, (WidgetColors) this.modifier, (WidgetShape) this.content, contentLambda, composer, ComposeFlags.updateChanged(3457));
                return Unit.INSTANCE;
            }
            case 2: {
                // From here on the second argument must be a non-null Integer, or the unboxing
                // throws.
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmSocialController filmSocialController = (FilmSocialController) this.modifier;
                SimbaPoster simbaPoster = (SimbaPoster) this.content;
                MutableState mutableState2 = (MutableState) this.params;
                // owner is cast inline as the first argument, so the callee receives the slots in
                // the order owner, modifier, content, params.
                return FilmIssueReportDialogKt.IssueReportDialog((MutableState) this.owner, filmSocialController, simbaPoster, mutableState2, composer, $changed);
            }
            case 3: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                NoArgAction noArgAction = (NoArgAction) this.modifier;
                FilmController filmController = (FilmController) this.content;
                MutableState mutableState3 = (MutableState) this.params;
                return FilmPartyBrowseDialogKt.PartyBrowseDialog((FilmSocialController) this.owner, noArgAction, filmController, mutableState3, composer, $changed);
            }
            case 4: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmSocialController filmSocialController3 = (FilmSocialController) this.modifier;
                FilmController filmController2 = (FilmController) this.content;
                NoArgAction noArgAction2 = (NoArgAction) this.params;
                return FilmProfileExtrasKt.PublicListDetailSheet((SocialPublicListDetail) this.owner, filmSocialController3, filmController2, noArgAction2, composer, $changed);
            }
            case 5: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                StringCallback stringCallback = (StringCallback) this.owner;
                ProfileExtraEntry profileExtraEntry2 = (ProfileExtraEntry) this.content;
                ProfileExtraEntry profileExtraEntry3 = (ProfileExtraEntry) this.params;
                // Here modifier is the first ProfileExtraEntry, so all three entries come from
                // consecutive slots after the callback in owner.
                return FilmProfileExtrasKt.ProfileExtraFields(stringCallback, (ProfileExtraEntry) this.modifier, profileExtraEntry2, profileExtraEntry3, composer, $changed);
            }
            // Covers case 6 and any other index.
            default: {
                int $changed = (Integer) changedObj;
                Composer composer = (Composer) composerObj;
                FilmController filmController3 = (FilmController) this.owner;
                SocialProfile socialProfile = (SocialProfile) this.content;
                MutableState mutableState4 = (MutableState) this.params;
                // modifier holds a ResultLauncher in this branch.
                return FilmProfileScreenKt.ProfileScreenContent(filmController3, (ResultLauncher) this.modifier, socialProfile, mutableState4, composer, $changed);
            }
        }
    }

    /**
     * Behaves like the five-argument constructor; the fifth int is ignored and the sixth is the
     * case number.
     */
    public SectionContentLambda(Object owner, Object modifier, Object content, Object params, int unused, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
        this.modifier = modifier;
        this.content = content;
        this.params = params;
    }
}
